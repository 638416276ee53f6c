/*
 * Copies a finished GetSegmentPushNotificationApi result into a separate entity, renaming body to
 * content and ctime to sentDate. set clears the list before copying, so a second call replaces the
 * earlier entries instead of appending to them.
 */
package apply2.demo04.push_notification.model;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.push_notification.api.GetSegmentPushNotificationApi;

import java.util.ArrayList;

public class GetSegmentPushNotificationEntity extends BaseEntity {

    public int status;
    public String message;
    public ArrayList<Enquete> listEnquete = new ArrayList<>();

    @Override
    public void set(BaseApi baseApi) {
        // The cast assumes this entity is paired with that API class, as the model's CreationInfo
        // does.
        final GetSegmentPushNotificationApi api = (GetSegmentPushNotificationApi) baseApi;
        status = api.status;
        message = api.message;
        listEnquete.clear();
        for (GetSegmentPushNotificationApi.Enquete enquete : api.listEnquete) {
            Enquete newEnquete = new Enquete();
            newEnquete.content = enquete.body;
            newEnquete.sentDate = enquete.ctime;
            listEnquete.add(newEnquete);
        }
    }

    public static class Enquete {
        public String content;
        public String sentDate;
    }
}
