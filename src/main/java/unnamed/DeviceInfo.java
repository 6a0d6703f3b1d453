package unnamed;

import java.io.Serializable;

import lombok.Setter;

/**
 * The device's android.os.Build fields, sent with the registration request.
 */
@Setter
public class DeviceInfo implements Serializable {
    private String brand;
    private String device;
    private String display;
    private String hardware;
    private String manufacturer;
    private String model;
    private String product;
}
