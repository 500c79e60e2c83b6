// Stand-in for the JDAddressSelector fork (chihane.jdaddressselector) as this project calls it:
// one street offered by an AddressProvider, with a String id.
package chihane.jdaddressselector.model;

public class Street {
    public String id;
    public String name;
}
