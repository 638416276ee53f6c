/*
 * Base for Gson response types: the status starts at 200 and the messages are empty until the
 * parsed JSON overwrites them.
 */
package apply2.demo04.api;

public class BaseResponse {

    public int statusCode;

    public String statusMessage;

    public String dialogMessage;

    public BaseResponse() {
        statusCode = 200;
        statusMessage = "";
        dialogMessage = "";
    }

}
