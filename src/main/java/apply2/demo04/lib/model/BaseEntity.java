/*
 * Base for data objects that a model fills from an API through set; clone makes a shallow field
 * copy and yields null if cloning fails.
 */
package apply2.demo04.lib.model;

import apply2.demo04.lib.api.BaseApi;

import timber.log.Timber;

public abstract class BaseEntity implements Cloneable {
    private static final String TAG = BaseEntity.class.getSimpleName();

    public BaseEntity() { }

    @Override
    public BaseEntity clone() {
        BaseEntity entity = null;
        try {
            entity = (BaseEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            Timber.e(e.getMessage());
        }
        return entity;
    }

    // 独自に定義する関数
    public abstract void set(BaseApi api);
}
