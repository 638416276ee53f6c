/*
 * Empty abstract base for the settings BaseApi.connect hands to postRequest.
 */
package apply2.demo04.lib.api;

public abstract class BaseApiInfo {

    private static final String TAG = BaseApiInfo.class.getSimpleName();
}
