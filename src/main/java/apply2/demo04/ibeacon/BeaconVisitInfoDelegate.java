/*
 * Keeps visit timestamps in a local database and uploads them through a request model. create
 * opens the database. onCreate builds the request info and model, but only when both the user id
 * and the device token are non-empty. saveVisitInfo inserts the current time and then calls
 * flushVisitInfo, which sends every stored date. A successful response clears the table, while a
 * failure keeps the rows for the next flush. onDestroy detaches the callback and drops the model.
 */
package apply2.demo04.ibeacon;

import android.content.Context;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.Utility;
import apply2.demo04.ibeacon.api.BeaconSaveVisitInfoApi;
import apply2.demo04.ibeacon.api.BeaconVisitInfoApiInfo;
import apply2.demo04.ibeacon.database.BeaconUserVisitInfoDatabase;
import apply2.demo04.ibeacon.database.VisitInfoEntity;
import apply2.demo04.ibeacon.model.SaveVisitInfoResultEntity;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.lib.model.GeneralModel;
import apply2.demo04.manager.ResourceManager2;

import java.util.ArrayList;

import timber.log.Timber;

public class BeaconVisitInfoDelegate
{
    private Context m_context;
    private BeaconUserVisitInfoDatabase m_visitInfoDb;
    private BeaconVisitInfoApiInfo m_visitInfo;
    private BaseModel m_visitInfoModel;
    private BaseModel.ResponseCallback m_visitInfoCallback = new BaseModel.ResponseCallback(){
        @Override public void onSuccess(BaseEntity data)
        {
            SaveVisitInfoResultEntity entity = (SaveVisitInfoResultEntity)data;
            Timber.d( entity.strMessage );

            // Rows are deleted only after a successful upload, so dates from failed attempts are
            // re-sent with the next flush.
            int numDeleted = m_visitInfoDb.deleteAll();
            Timber.d( "deleted : " + numDeleted );
        }

        @Override public void onFailed(BaseEntity data, int sStatusCode, String strDomain)
        {
            SaveVisitInfoResultEntity entity = (SaveVisitInfoResultEntity)data;
            Timber.e( entity.strMessage );
        }
    };

    public static BeaconVisitInfoDelegate create(Context context){
        return new BeaconVisitInfoDelegate( context );
    }

    public void saveVisitInfo()
    {
        VisitInfoEntity entity = new VisitInfoEntity();
        entity.strDate = Utility.getDateTime( "yyyy-MM-dd kk:mm:ss" );
        // The insert happens even when onCreate skipped building the model, so dates pile up
        // locally until an upload becomes possible.
        long result = m_visitInfoDb.insert( entity );

        flushVisitInfo();

        Timber.d( "来店時間 : " + result );
    }

    public void flushVisitInfo()
    {
        // Both fields are null when onCreate returned early or after onDestroy. In that case
        // flushing does nothing and the stored rows stay.
        if ( m_visitInfo != null && m_visitInfoModel != null ){
            ArrayList<VisitInfoEntity> listVisitInfo = m_visitInfoDb.selectAll();
            if ( !listVisitInfo.isEmpty() ){
                ArrayList<String> listVisitShopDate = new ArrayList<>( listVisitInfo.size() );
                for ( VisitInfoEntity entity : listVisitInfo ){
                    listVisitShopDate.add( entity.strDate );
                }

                // m_visitInfo is the same object given to the model in onCreate, so the full date
                // list is set on it before request is called.
                m_visitInfo.listVisitShopDate = listVisitShopDate;
                m_visitInfoModel.request();
            }
        }
    }

    public void onCreate(){
        String appid = m_context.getString( R.string.app_id );
        String userId =  ResourceManager2.GetInstance().GetPreferenceData().user_id;
        String token = App.GetInstance().getResourceReader().GetDeviceID();

        // Without a user id or device token, neither the request info nor the model is built,
        // which disables uploading for this delegate.
        if ( userId.isEmpty() || token.isEmpty() )
            return;

        m_visitInfo = new BeaconVisitInfoApiInfo( appid, userId, token );
        m_visitInfoModel = GeneralModel.create( new GeneralModel.CreationInfo( m_visitInfo, new BeaconSaveVisitInfoApi(), new SaveVisitInfoResultEntity(), 0L ) );
        m_visitInfoModel.addResponseCallback( m_visitInfoCallback );
    }

    /**
     * Only the model is cleared; m_visitInfo stays set, but the null check in flushVisitInfo stops
     * any further requests.
     */
    public void onDestroy(){
        if ( m_visitInfoModel != null ){
            m_visitInfoModel.removeResponseCallback( m_visitInfoCallback );
            m_visitInfoModel = null;
        }
    }

    /**
     * The database is opened at construction, before onCreate, so saveVisitInfo can store dates
     * even if uploading is never set up.
     */
    private BeaconVisitInfoDelegate( Context context ){
        m_context = context;
        m_visitInfoDb = new BeaconUserVisitInfoDatabase( m_context );
    }
}
