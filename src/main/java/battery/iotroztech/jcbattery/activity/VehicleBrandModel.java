/*
 * A plain holder filled through setters. The brand has no getter, so toString is the only way it
 * is read back, and toString returns null until setBrand runs.
 */
package battery.iotroztech.jcbattery.activity;

/**
 * Pairs a brand name with its id. toString gives the brand, which the brand spinner displays.
 */
public class VehicleBrandModel {
    private String brand;
    private String brandId;

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandId() {
        return brandId;
    }

    @Override
    public String toString() {
        return brand;
    }
}
