import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the MIDI track "/music<track>.mid" from the jar through an MMAPI player. The player is
 * made on the first play; where the handset has no sound it stays null and every call does
 * nothing.
 */
public class MusicPlayer {
    private int track;
    private int volume;
    private Player player;

    public MusicPlayer(int track, int volume) {
        this.track = track;
        this.volume = volume;
    }

    /**
     * Starts or resumes the track, repeated loopCount times.
     */
    public void play(int loopCount) {
        try {
            if (this.player == null) {
                this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/music" + this.track + ".mid"), "audio/midi");
                this.player.realize();
                this.player.prefetch();
                this.setVolume(this.volume);
            }
            this.player.setLoopCount(loopCount);
            this.player.start();
        }
        catch (Exception e) {
            this.player = null;
        }
    }

    public void pause() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
        }
        catch (Exception e) {
        }
    }

    public void stop() {
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.setMediaTime(0);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Sets the volume level, 0..5, as 20% steps.
     */
    public void setVolume(int level) {
        this.volume = level;
        if (this.player != null) {
            VolumeControl control = (VolumeControl)this.player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(level * 20);
            }
        }
    }
}
