/*
 * Entry point of the MIDP application: the display handle and the game canvas are created when the
 * MIDlet is constructed, and that same canvas is shown whenever the platform starts or resumes the
 * application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDLetクラス
 */
public class Midlet extends MIDlet {

  /**
   * ディスプレイオブジェクト
   */
  private Display display = Display.getDisplay(this);

  /**
   * キャンバスクラス
   */
  private GameCanvas canvas = new GameCanvas(this);

  /**
   * アプリケーション開始
   */
  public void startApp() {
    display.setCurrent(canvas);
  }

  /**
   * アプリケーション中断
   */
  public void pauseApp() {

  }

  /**
   * アプリケーション終了
   */
  public void destroyApp(boolean unconditional) {

  }

}
