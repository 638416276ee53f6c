/*
 * Holds a single instance of each repository for the app. The app-info repository is built eagerly
 * in the constructor. The pachi-slot and gacha repositories are created on first request and then
 * reused.
 */
package apply2.demo04.repository;

import apply2.demo04.App;

/**
 * リポジトリを提供する。
 */
public class Repositories {

  private AppInfoRepository _appInfoRepo;
  private GachaRepository _gachaRepo;
  private PachiSlotRepository _pachiSlotRepo;
  private App _app;

  public Repositories(App app) {
    _app = app;
    _appInfoRepo = new AppInfoRepository(_app, app.getNetworkComponent());
  }

  public AppInfoRepository appInfo() {
    return _appInfoRepo;
  }

  public PachiSlotRepository pachiSlot() {
    if (_pachiSlotRepo == null) {
      _pachiSlotRepo = new PachiSlotRepository(_app, _app.getNetworkComponent());
    }
    return _pachiSlotRepo;
  }

  public GachaRepository gacha() {
    if (_gachaRepo == null) {
      _gachaRepo = new GachaRepository(_app, _app.getNetworkComponent());
    }
    return _gachaRepo;
  }
}
