/*
 * Declares an empty class with no fields or methods.
 */
package battery.iotroztech.jcbattery.activity;

public class VehicleWheel {

}
