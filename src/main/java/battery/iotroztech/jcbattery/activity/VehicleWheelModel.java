package battery.iotroztech.jcbattery.activity;

/**
 * Pairs a vehicle type with its type id. toString returns the vehicle type for display in lists.
 */
public class VehicleWheelModel {
    /* Declaration of Strings */
    private String vehicleType;
    private String typeId;

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        // Returns null until setVehicleType has been called.
        return vehicleType;
    }

    public String getTypeId() {
        return typeId;

    }
}
