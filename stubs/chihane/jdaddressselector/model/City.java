// Stand-in for the JDAddressSelector fork (chihane.jdaddressselector) as this project calls it:
// one city offered by an AddressProvider, with a String id.
package chihane.jdaddressselector.model;

public class City {
    public String id;
    public String name;
}
