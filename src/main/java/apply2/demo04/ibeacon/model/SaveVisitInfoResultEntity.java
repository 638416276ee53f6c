/*
 * Holds the status code and message from a visit-info save call. set copies them from a
 * BeaconSaveVisitInfoApi, and clone copies them onto the base class's clone.
 */
package apply2.demo04.ibeacon.model;

import apply2.demo04.ibeacon.api.BeaconSaveVisitInfoApi;
import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;

public class SaveVisitInfoResultEntity extends BaseEntity {
    public int sStatus = 0;
    public String strMessage = "";

    public void set(BaseApi baseApi) {
        // Any other BaseApi subclass passed in throws ClassCastException.
        BeaconSaveVisitInfoApi api = (BeaconSaveVisitInfoApi) baseApi;

        this.sStatus = api.sStatus;
        this.strMessage = api.strMessage;
    }

    public SaveVisitInfoResultEntity clone() {
        SaveVisitInfoResultEntity data = (SaveVisitInfoResultEntity) super.clone();

        data.sStatus = this.sStatus;
        data.strMessage = this.strMessage;

        return data;
    }
}
