/*
 * Holds a notification whose fields Gson binds from JSON through @SerializedName and which
 * Parceler can pass between Android components through @Parcel. The type is kept as a raw string,
 * and getType and setType translate between that string and NotificationType, so any unrecognised
 * string reads back as Unexpected.
 */
package com.cylarix.cylarix.view1.notifications2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class GenericNotification {
    @Expose
    @SerializedName("type")
    public String type;

    public NotificationType getType() {
        // A switch on a null String throws NullPointerException, so type must be set first; for
        // example "Eula" gives NotificationType.Eula, while "eula" gives Unexpected.
        switch (type) {
            case "WellnessNew":
                return NotificationType.WellnessNew;
            case "WellnessOld":
                return NotificationType.WellnessOld;
            case "Eula":
                return NotificationType.Eula;
            case "Privacy":
                return NotificationType.Privacy;
            default:
                return NotificationType.Unexpected;
        }
    }

    public void setType(NotificationType type) {
        // A constant with no case here, such as Unexpected, leaves the current string unchanged.
        switch (type) {
            case WellnessNew:
                this.type = "WellnessNew";
                break;
            case WellnessOld:
                this.type = "WellnessOld";
                break;
            case Eula:
                this.type = "Eula";
                break;
            case Privacy:
                this.type = "Privacy";
                break;
        }
    }
    
    @Expose
    @SerializedName("html")
    public String html;

    @Expose
    @SerializedName("entityID")
    public String entityID;

    @Expose
    @SerializedName("notificationID")
    public String notificationID;

    @Expose
    @SerializedName("required")
    public boolean required = false;

    public GenericNotification() {
    }

    public GenericNotification(NotificationType type, String entityId) {
        super();

        setType(type);
        this.entityID = entityId;
    }

    /**
     * Builds a WellnessNew notification, and entityID stays null.
     */
    public GenericNotification(String notificationId, String html, boolean isRequired) {
        this.setType(NotificationType.WellnessNew);
        this.html = html;
        this.notificationID = notificationId;
        this.required = isRequired;
    }
}
