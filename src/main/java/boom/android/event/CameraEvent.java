package boom.android.event;

/**
 * Posted when a photo for the pick-up report comes back. The path stays null when no photo came
 * back, which the receiver treats as a failed shot.
 */
public class CameraEvent {
    private String filePath;

    public CameraEvent() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
