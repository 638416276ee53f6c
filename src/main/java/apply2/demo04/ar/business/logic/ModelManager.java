/*
 * Builds and holds one data model per EmModelId, both created from the same ArApiInfoHolder when
 * the manager is made. The constructor is private, so create() is the only way in, and setModels()
 * fills the map once; nothing adds or removes entries afterwards. getModel() is a plain map lookup
 * that logs a warning and returns null for an id with no model.
 */
package apply2.demo04.ar.business.logic;

import android.content.Context;

import apply2.demo04.ar.business.entity.ArBasicSettingsEntity;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.data.api.ArApiInfoHolder;
import apply2.demo04.ar.data.api.GetArBasicSettingsApi;
import apply2.demo04.ar.data.api.GetArContentsApi;
import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.lib.model.GeneralModel;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ModelManager {
    private static final String TAG = ModelManager.class.getSimpleName();
    /**
     * Both EmModelId values are put here by setModels(), so a lookup with a non-null id finds a
     * model.
     */
    private Map<EmModelId, BaseModel> m_mapModel = new HashMap<>();

    private ModelManager(Context context, ArApiInfoHolder apiInfo) {
        setModels(context, apiInfo);
    }

    public static ModelManager create(Context context, ArApiInfoHolder apiInfo) {
        return new ModelManager(context, apiInfo);
    }

    public BaseModel getModel(EmModelId emModelId) {
        BaseModel res = m_mapModel.get(emModelId);
        if (res == null) {
            Timber.w("model not found");
        }
        return res;
    }


    /**
     * Each model pairs an API object with an empty entity of the matching type, both sharing
     * apiInfo.
     */
    private void setModels(Context context, ArApiInfoHolder apiInfo) {
        m_mapModel.put(
                EmModelId.emArBasicSettings,
                GeneralModel.create(
                        new GeneralModel.CreationInfo(
                                apiInfo,
                                new GetArBasicSettingsApi(),
                                new ArBasicSettingsEntity(),
                                300
                        )
                )
        );

        m_mapModel.put(
                EmModelId.emArContents,
                GeneralModel.create(
                        new GeneralModel.CreationInfo(
                                apiInfo,
                                new GetArContentsApi(),
                                new ArContentsEntity(),
                                0
                        )
                )
        );

    }
}
