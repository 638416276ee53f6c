/*
 * Holds the explanation text and error message copied from the basic settings API result, for the
 * settings callback to read.
 */
package apply2.demo04.ar.business.entity;

import apply2.demo04.ar.data.api.GetArBasicSettingsApi;
import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;

/**
 * AR基本設定モデルFrontクラス
 */
public class ArBasicSettingsEntity extends BaseEntity {
    /** AR用説明用文 */
    public String strExplanation = "";
    /** APIエラーメッセージ */
    public String strErrorMessage = "";

    @Override
    public void set(BaseApi baseApi) {
        // Passing any other BaseApi subtype here throws ClassCastException.
        GetArBasicSettingsApi api = (GetArBasicSettingsApi)baseApi;
        strExplanation = api.strExplanation;
        strErrorMessage = api.strErrMsg;
    }

    @Override
    public ArBasicSettingsEntity clone() {
        ArBasicSettingsEntity data = (ArBasicSettingsEntity)super.clone();
        // The strings are immutable, so sharing them between the original and the clone is enough.
        data.strExplanation = strExplanation;
        data.strErrorMessage = strErrorMessage;
        return data;
    }
}
