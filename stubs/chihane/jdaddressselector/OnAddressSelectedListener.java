// Stand-in for the JDAddressSelector fork (chihane.jdaddressselector) as this project calls it:
// told the places chosen in a BottomDialog; the steps not reached are null.
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
