package apply2.demo04.resource;

/**
 * リソースデータ Reader/Writerインターフェース
 */
public interface IResource {
	/**
	 * リソースデータを読み込むメソッドを提供するインターフェース
	 */
	public interface Reader {
		/**
		 * 最初のアプリケーション起動かどうかを取得する
		 * @return true：最初の起動 false：2回目以降の起動
		 */
		public boolean IsFirstBoot();
		
		/**
		 * 初回起動時刻を取得する
		 * @return 初回起動時刻
		 */
		public long GetFirstBootTime();

		/**
		 * デバイスIDを取得する
		 * @return デバイスID
		 */
		public String GetDeviceID();
		
		/**
		 * ユーザ登録の有効/無効設定を取得する
		 * @return true：有効 false：無効
		 */
		public boolean IsEnableUserRegistration();
	}

	/**
	 * リソースデータを書き込むメソッドを提供するインターフェース
	 */
	public interface Writer {
		/**
		 * アプリケーションの起動状況を設定する
		 * @param bFirst true：最初の起動 false：2回目以降の起動
		 */
		public void SetFirstBoot(boolean bFirst);
		
		/**
		 * 初回起動時刻を設定する
		 * @param lTime 初回起動時刻
		 */
		public void SetFirstBootTime(long lTime);
		
		/**
		 * デバイスIDを設定する
		 * @param strDevID デバイスID
		 */
		public void SetDeviceID(String strDevID);
		
		/**
		 * ユーザ登録の有効/無効設定を行う
		 * @param bEnable true：有効 false：無効
		 */
		public void EnableUserRegistration(boolean bEnable);
	}
}
