/**
 * Holds thirteen sound resource file names and provides two methods that request garbage
 * collection; the second is synchronized on the instance, so concurrent callers run it one at a
 * time.
 */
public class SoundFiles {
    String[] soundFiles = new String[]{
            "chr_clear_snd.mmf",
            "combo_snd.mmf",
            "food_ch_snd.mmf",
            "food_choce_snd.mmf",
            "food_cls_snd.mmf",
            "food_move_snd.mmf",
            "intro_snd.mmf",
            "menu_choce_snd.mmf",
            "menu_move_snd.mmf",
            "office_snd.mmf",
            "over_snd.mmf",
            "start_snd.mmf",
            "prolog_snd.mmf"
    };

    SoundFiles(){
    }

    public void collectMemory(int index,boolean flag,int value){
        try{
            // System.gc only requests a collection from the VM; any exception it raises makes the
            // method return quietly.
            System.gc();
        }catch (Exception e){
            return;
        }
    }

    public final synchronized void collectMemorySynced(int index){
        System.gc();
    }
}
