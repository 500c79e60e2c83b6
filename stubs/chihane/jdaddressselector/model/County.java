// Stand-in for the JDAddressSelector fork (chihane.jdaddressselector) as this project calls it:
// one county offered by an AddressProvider, with a String id.
package chihane.jdaddressselector.model;

public class County {
    public String id;
    public String name;
}
