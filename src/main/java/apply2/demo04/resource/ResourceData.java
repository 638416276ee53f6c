package apply2.demo04.resource;

import java.util.Date;

/**
 * リソースデータ一覧
 */
public class ResourceData {
	// リソースデータ一覧
	
	// アプリケーションの起動状況
	public boolean bFirstBoot = true;		// true：最初の起動 false：2回目以降の起動
	
	// アプリケーションの初回起動時刻
	public long lFirstBootTime = new Date().getTime();
	
	// デバイスID
	public String strDeviceID = "";
	
	// ユーザ登録フラグ
	public boolean bExistUserRegistration = false;	// true：既にユーザ登録を行った false：ユーザ登録を行っていない
}
