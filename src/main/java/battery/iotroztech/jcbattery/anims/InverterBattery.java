package battery.iotroztech.jcbattery.anims;

import battery.iotroztech.jcbattery.activity.inveter_battery;

/**
 * The animated vehicle finder: the inveter_battery screen under the name that the other screens
 * and AnimHome start.
 */
public class InverterBattery extends inveter_battery {
}
