/*
 * Wires the segment push notification request together. One ApiInfoHolder, API and entity are
 * handed to a GeneralModel, and each request copies the caller's ids into that shared holder
 * before telling the model to run. Callbacks registered here are passed on to the same model. A
 * PushNotificationDatabase is also opened under a fixed file name at version 1.
 */
package apply2.demo04.push_notification.model;

import android.content.Context;

import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.lib.model.GeneralModel;
import apply2.demo04.push_notification.api.ApiInfoHolder;
import apply2.demo04.push_notification.api.GetSegmentPushNotificationApi;
import apply2.demo04.push_notification.api.PushNotificationDatabase;

public class GetSegmentPushNotificationModel {

    private static final String DB_NAME = "member_push_notification.db";

    private final GeneralModel model;

    private ApiInfoHolder holder = new ApiInfoHolder();
    private PushNotificationDatabase database;

    public static GetSegmentPushNotificationModel create(Context context) {
        return new GetSegmentPushNotificationModel(context);
    }

    public void addResponseCallback(BaseModel.ResponseCallback response) {
        model.addResponseCallback(response);
    }

    public void removeResponseCallback(BaseModel.ResponseCallback response) {
        model.removeResponseCallback(response);
    }

    public void request(Request request) {
        // TODO: menuinfo
        if (request.menuInfo != null) {
        }

        // This is the same holder object given to GeneralModel, so these writes decide what the
        // next API call sends.
        holder.appid = request.appid;
        holder.memberid = request.memberid;

        model.request();
    }

    private GetSegmentPushNotificationModel(Context context) {
        final GeneralModel.CreationInfo info = new GeneralModel.CreationInfo(
                holder,
                new GetSegmentPushNotificationApi(),
                new GetSegmentPushNotificationEntity(),
                0L
        );
        model = GeneralModel.create(info);

        // Version 1 is what the helper compares with the stored schema; raising it triggers the
        // drop-and-recreate in onUpgrade.
        database = new PushNotificationDatabase(context, DB_NAME, null, 1);
    }
}
