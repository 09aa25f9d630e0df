/**
 * A dialog entry: its lines, its kind/mean category, whether it is an answer or the use of an
 * angel or demon, the face frames of Lisa and of the person, and the record it leads to.
 */
public final class FrameSpec {
    public String[] lines;
    public boolean isAnswer = false;
    public int pcEyes;
    public int pcMouth;
    public int npcEyes;
    public int npcMouth;
    public int next;
    public int category;

    /** Defines an entry with its group code, the face frame pairs of Lisa and of the person, the next record and its lines. */
    public FrameSpec(int groupCode, int pcFaceIndex, int npcFaceIndex, int next, String[] lines) {
        this.lines = lines;

        // Only the low byte counts, so 255 also means no category. Otherwise even codes mark an
        // answer and the category is the code halved: 6 and 7 both give category 3, and only 6 is
        // an answer.
        if ((byte) groupCode == -1) {
            category = -1;
        } else {
            if ((byte) groupCode % 2 == 0) {
                isAnswer = true;
            }
            category = (byte) groupCode / 2;
        }
        // A byte value of -1 selects the default face, eyes 0 and mouth 1.
        if ((byte) pcFaceIndex == -1) {
            pcEyes = 0;
            pcMouth = 1;
        } else {
            // Each entry packs eyes * 100 + mouth, so 305 gives eyes 3 and mouth 5.
            pcEyes = GameData.faceFrames[pcFaceIndex] / 100;
            pcMouth = GameData.faceFrames[pcFaceIndex] % 100;
        }
        if ((byte) npcFaceIndex == -1) {
            npcEyes = 0;
            npcMouth = 1;
        } else {
            npcEyes = GameData.faceFrames[npcFaceIndex] / 100;
            npcMouth = GameData.faceFrames[npcFaceIndex] % 100;
        }
        this.next = next;
    }
}
