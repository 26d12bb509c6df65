package battery.iotroztech.jcbattery.activity;

/**
 * Pairs a vehicle id with a type id. toString returns the vehicle id for display in lists.
 */
public class VehicleWheelModel {
    /* Declaration of Strings */
    private String vehicleId;
    private String typeId;

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        // Returns null until setVehicleId has been called.
        return vehicleId;
    }

    public String getTypeId() {
        return typeId;

    }
}
