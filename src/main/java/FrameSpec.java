/**
 * Defines the source and destination coordinates, group, and transformations
 * for an in-game animation frame.
 */
public final class FrameSpec {
    public String[] names;
    public boolean flipped = false;
    public int sourceX;
    public int sourceY;
    public int destX;
    public int destY;
    public int tag;
    public int group;

    /** Defines a frame with group, source tile, destination tile, tag, and an optional name list. */
    public FrameSpec(int groupCode, int sourceIndex, int destIndex, int tag, String[] names) {
        this.names = names;

        if ((byte) groupCode == -1) {
            group = -1;
        } else {
            if ((byte) groupCode % 2 == 0) {
                flipped = true;
            }
            group = (byte) groupCode / 2;
        }
        if ((byte) sourceIndex == -1) {
            sourceX = 0;
            sourceY = 1;
        } else {
            sourceX = GameData.spriteIndices[sourceIndex] / 100;
            sourceY = GameData.spriteIndices[sourceIndex] % 100;
        }
        if ((byte) destIndex == -1) {
            destX = 0;
            destY = 1;
        } else {
            destX = GameData.spriteIndices[destIndex] / 100;
            destY = GameData.spriteIndices[destIndex] % 100;
        }
        this.tag = tag;
    }
}
