/*
 * Holds a vehicle list string in a public field, set through setVehileList.
 */
package battery.iotroztech.jcbattery.activity;

public class VehicleType {
    /* Declaration of Strings */
    public String vechicle_list;

    public void setVehileList(String vehicleList) {

        this.vechicle_list = vehicleList;
    }
}
