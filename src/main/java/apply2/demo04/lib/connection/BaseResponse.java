/*
 * Empty marker type for callbacks that BaseClient.setResponse accepts.
 */
package apply2.demo04.lib.connection;

public interface BaseResponse {
}
