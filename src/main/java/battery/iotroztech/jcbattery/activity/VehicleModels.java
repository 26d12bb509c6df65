/*
 * Holds a vehicle model's name and id. toString returns the name, and getModelId returns the id.
 */
package battery.iotroztech.jcbattery.activity;

public class VehicleModels {
    private String model;
    private String modelId;

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelId() {
        return modelId;

    }

    @Override
    public String toString() {
        return model;
    }
}
