// Stand-in for the JDAddressSelector fork (chihane.jdaddressselector) as this project calls it:
// one province offered by an AddressProvider, with a String id.
package chihane.jdaddressselector.model;

public class Province {
    public String id;
    public String name;
}
