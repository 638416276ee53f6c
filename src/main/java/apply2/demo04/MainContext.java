package apply2.demo04;

/**
 * Lets a caller turn the refresh-time screen lock on or off without knowing the concrete screen.
 */
public interface MainContext {

	/**
	 * 更新時の画面ロックをする
	 * @param bVal true:有効にする
	 */
	public void enableRefresh( boolean bVal ); 
}
