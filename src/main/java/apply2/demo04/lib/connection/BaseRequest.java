/*
 * Empty marker type for request data that BaseClient.request accepts.
 */
package apply2.demo04.lib.connection;

public interface BaseRequest {
}
