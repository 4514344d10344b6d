/*
 * Wraps MIDP record store access to a single store named "DB". Each static method opens the store,
 * does one count, add, read or update, and closes it again. Failures are never thrown to callers:
 * they are printed to standard output, and the method falls back to 0, null or no effect. Indices
 * are the store's record IDs, which start at 1.
 */
import javax.microedition.rms.RecordStore;

/**
 * レコードストアヘルパ
 */
public class RecordStoreHelper {

    /**
     * レコードの存在数を返す
     * @return 存在するレコードの数
     */
    public static int getRecordCount(){
        int size=0;
        try{
            // Opening with true creates an empty store on first use, so a new device reports 0
            // records instead of failing.
            RecordStore rs = RecordStore.openRecordStore("DB", true);
            size = rs.getNumRecords(); //存在するレコードの数
            rs.closeRecordStore();
        }
        //標準出力ストリームに記録
        catch (Exception e){
            System.out.println("RMS StateCheck ERROR:::"+e);
        }
        return size;
    }

    /**
     * 新規レコードを追加する
     * @param data 記録するバイナリデータ
     */
    public static void addRecord(byte[] data){
        RecordStore rs = null;
        try{
            //オープン(最後の引数をtrueにすると、無ければ作成する)
            rs = RecordStore.openRecordStore("DB", true);

            //新規レコード作成
            rs.addRecord(data, 0, data.length);

            //クローズ
            rs.closeRecordStore();

        }
        //標準出力ストリームに記録
        catch (Exception e){
            System.out.println("RMS Insert ERROR:::"+e);
            // The open may have succeeded before the failure, so the store is closed here; close
            // skips a null rs when the open itself failed.
            close(rs);
        }
    }

    /**
     * 特定のレコードを取得する
     * @param index レコード番号（1から順）
     * @return 取得したレコードのバイナリデータ
     */
    public static byte[] getRecord(int index){
        RecordStore rs = null;
        byte[] data = null;

        try{
            //オープン（最後の引数をtrueにすると、無ければ作成する）
            rs = RecordStore.openRecordStore("DB", false);

            //レコードを取得（１から順にindex値を指定する）
            data = rs.getRecord(index);

            //クローズ
            rs.closeRecordStore();
        }catch (Exception e){
            System.out.println("RMS Output ERROR:::"+e);
            close(rs);
        }
        return data;
    }

    /**
     * レコードの更新を行う
     * @param index  レコード番号（1から順）
     * @param data  更新するバイナリデータ
     */
    public static void updateRecord(int index, byte[] data){
        RecordStore rs = null;

        try{
            //オープン（最後の引数をtrueにすると、無ければ作成する）
            rs = RecordStore.openRecordStore("DB", true);

            //レコードを更新（１から順にindex値を指定する）
            rs.setRecord(index, data, 0, data.length);

            //クローズ
            rs.closeRecordStore();
        }catch (Exception e){
            System.out.println("RMS Update ERROR:::"+e);
            close(rs);
        }
    }

    /**
     * 失敗したときに開いたままのレコードストアを閉じる
     * @param rs 開いたレコードストア（開く前に失敗したときはnull）
     */
    private static void close(RecordStore rs){
        try{
            // Errors while closing are ignored, so this cleanup never hides the failure that was
            // already printed.
            if (rs != null) rs.closeRecordStore();
        }catch (Exception e){
        }
    }
}
