/**
 * Holds one entry's name, label, icon and id, a parent index, two flags, three text-line arrays
 * and two duplicate-free topic lists, which the add and remove methods maintain. serialize writes
 * only parent, quarantineEnd, both flags and the five arrays, in that fixed order, as
 * '#'-terminated tokens. deserialize reads them back in the same order through nextToken, which
 * walks source using position and returns each token through the token field. A string round-trips
 * only if its text lines contain no '#' and do not start with '¤'.
 */
public final class PageState
{
  public String name;
  public int id;
  public int iconIndex;
  public String label;
  public boolean flagged = false;
  public long quarantineEnd = 0L;

  /**
   * The constructor sets this to -1, and serialize writes it as a signed decimal.
   */
  public int parent;

  /**
   * addPhoneTopic switches this on, and removeTopic never switches it off, even when the phone
   * list is emptied.
   */
  public boolean phoneEnabled = false;

  private String source;

  private String token;

  /**
   * This is the read offset into source; it is reset to 0 by deserialize and advanced only by
   * nextToken.
   */
  private int position;

  /**
   * serialize reuses this one field as the loop index for all five arrays.
   */
  private int cursor;

  public String[] talkLines;

  public String[] phoneLines;
  public String[] description;
  public int[] talkTopics;
  public int[] phoneTopics;

  public PageState(String name, int iconIndex, String label, String extra, int id) {
    this.name = name;
    this.iconIndex = iconIndex;
    this.label = label;
    this.id = id;
    this.parent = -1;
  }

  public final void addTalkTopic(int topic) {
    if (this.talkTopics == null) {
      this.talkTopics = new int[1];
      this.talkTopics[0] = topic;
    } else {

      // A topic that is already present leaves the list unchanged, so [3,5] plus 5 stays [3,5].
      for (int i = 0; i < this.talkTopics.length; i++) {
        if (this.talkTopics[i] == topic) {
          return;
        }
      }
      // The array grows by one copy per addition and keeps insertion order, so [3,5] plus 7
      // becomes [3,5,7].
      int[] topics = new int[this.talkTopics.length + 1];
      for (int i = 0; i < this.talkTopics.length; i++) {
        topics[i] = this.talkTopics[i];
      }
      topics[this.talkTopics.length] = topic;
      this.talkTopics = topics;
    }
  }

  public final void addPhoneTopic(int topic) {
    // The flag is set even when the topic is already in the list.
    this.phoneEnabled = true;
    if (this.phoneTopics == null) {
      this.phoneTopics = new int[1];
      this.phoneTopics[0] = topic;
    } else {

      for (int i = 0; i < this.phoneTopics.length; i++) {
        if (this.phoneTopics[i] == topic) {
          return;
        }
      }
      int[] topics = new int[this.phoneTopics.length + 1];
      for (int i = 0; i < this.phoneTopics.length; i++) {
        topics[i] = this.phoneTopics[i];
      }
      topics[this.phoneTopics.length] = topic;
      this.phoneTopics = topics;
    }
  }

  // -1 clears both lists; any other value is removed from both
  public final void removeTopic(int topic) {
    if (topic == -1) {
      this.phoneTopics = null;
      this.talkTopics = null;
      return;
    }
    // Only the first match is removed; the add methods never store duplicates.
    int talkIndex = -1;
    if (this.talkTopics != null) {
      for (int i = 0; i < this.talkTopics.length; i++) {
        if (this.talkTopics[i] == topic) {
          talkIndex = i;
          break;
        }
      }

      if (talkIndex != -1) {
        int[] topics = new int[this.talkTopics.length - 1];

        // Elements after the match shift down one place, so removing 5 from [3,5,7] (index 1)
        // gives [3,7]. Removing the last element leaves an empty array, not null.
        for (int i = 0; i < this.talkTopics.length - 1; i++) {
          if (i < talkIndex) {
            topics[i] = this.talkTopics[i];
          } else {
            topics[i] = this.talkTopics[i + 1];
          }
        }
        this.talkTopics = topics;
      }
    }

    // Returning here skips only the phone list, because the talk list has already been handled.
    if (this.phoneTopics == null)
      return;
    int phoneIndex = -1;
    for (int i = 0; i < this.phoneTopics.length; i++) {
      if (this.phoneTopics[i] == topic) {
        phoneIndex = i;
        break;
      }
    }

    if (phoneIndex != -1) {
      int[] topics = new int[this.phoneTopics.length - 1];

      for (int i = 0; i < this.phoneTopics.length - 1; i++) {
        if (i < phoneIndex) {
          topics[i] = this.phoneTopics[i];
        } else {
          topics[i] = this.phoneTopics[i + 1];
        }
      }
      this.phoneTopics = topics;
    }
  }

  // Fields are '#'-terminated; a missing array is written as a single '¤'
  public final String serialize() {
    // For example, parent -1, quarantineEnd 0, phone enabled, not flagged, talkLines {"hi"} and
    // every other array null produce "-1#0#1#0#1#hi#¤¤¤¤".
    String str = new StringBuffer().append(this.parent).append("#").toString();
    str = new StringBuffer().append(str).append(this.quarantineEnd).append("#").toString();
    if (this.phoneEnabled) {
      str = new StringBuffer().append(str).append("1#").toString();
    } else {
      str = new StringBuffer().append(str).append("0#").toString();
    }
    if (this.flagged) {
      str = new StringBuffer().append(str).append("1#").toString();
    } else {
      str = new StringBuffer().append(str).append("0#").toString();
    }
    if (this.talkLines != null) {
      str = new StringBuffer().append(str).append(this.talkLines.length).append("#").toString();
      for (this.cursor = 0; this.cursor < this.talkLines.length; this.cursor++) {
        str = new StringBuffer().append(str).append(this.talkLines[this.cursor]).append("#").toString();
      }
    } else {
      // The null marker has no '#' after it; nextToken reads it as a one-character token.
      str = new StringBuffer().append(str).append("¤").toString();
    }

    if (this.phoneLines != null) {
      str = new StringBuffer().append(str).append(this.phoneLines.length).append("#").toString();
      for (this.cursor = 0; this.cursor < this.phoneLines.length; this.cursor++) {
        str = new StringBuffer().append(str).append(this.phoneLines[this.cursor]).append("#").toString();
      }
    } else {
      str = new StringBuffer().append(str).append("¤").toString();
    }

    if (this.description != null) {
      str = new StringBuffer().append(str).append(this.description.length).append("#").toString();
      for (this.cursor = 0; this.cursor < this.description.length; this.cursor++) {
        str = new StringBuffer().append(str).append(this.description[this.cursor]).append("#").toString();
      }
    } else {
      str = new StringBuffer().append(str).append("¤").toString();
    }

    if (this.talkTopics != null) {
      str = new StringBuffer().append(str).append(this.talkTopics.length).append("#").toString();
      for (this.cursor = 0; this.cursor < this.talkTopics.length; this.cursor++) {
        str = new StringBuffer().append(str).append(this.talkTopics[this.cursor]).append("#").toString();
      }
    } else {
      str = new StringBuffer().append(str).append("¤").toString();
    }

    if (this.phoneTopics != null) {
      str = new StringBuffer().append(str).append(this.phoneTopics.length).append("#").toString();
      for (this.cursor = 0; this.cursor < this.phoneTopics.length; this.cursor++) {
        str = new StringBuffer().append(str).append(this.phoneTopics[this.cursor]).append("#").toString();
      }
    } else {
      str = new StringBuffer().append(str).append("¤").toString();
    }

    return str;
  }

  public final void deserialize(String source) {
    this.source = source;
    this.position = 0;
    // Arrays are cleared first so that any array written as '¤' stays null after parsing.
    this.talkLines = this.phoneLines = this.description = null;
    this.talkTopics = this.phoneTopics = null;
    this.parent = Integer.parseInt(nextToken());
    this.quarantineEnd = Long.parseLong(nextToken());


    // Any value other than 1 reads as false.
    if (Integer.parseInt(nextToken()) == 1) {
      this.phoneEnabled = true;
    } else {

      this.phoneEnabled = false;
    }


    if (Integer.parseInt(nextToken()) == 1) {
      this.flagged = true;
    } else {

      this.flagged = false;
    }


    // Only the first character is tested, so a count token is never confused with the marker
    // because counts are digits.
    if ((token = nextToken()).charAt(0) != '¤') {
      this.talkLines = new String[Integer.parseInt(token)];
      for (int i = 0; i < this.talkLines.length; i++) {
        this.talkLines[i] = nextToken();
      }
    }


    if ((token = nextToken()).charAt(0) != '¤') {
      this.phoneLines = new String[Integer.parseInt(token)];
      for (int i = 0; i < this.phoneLines.length; i++) {
        this.phoneLines[i] = nextToken();
      }
    }


    if ((token = nextToken()).charAt(0) != '¤') {
      this.description = new String[Integer.parseInt(token)];
      for (int i = 0; i < this.description.length; i++) {
        this.description[i] = nextToken();
      }
    }

    if ((token = nextToken()).charAt(0) != '¤') {
      this.talkTopics = new int[Integer.parseInt(token)];
      for (int i = 0; i < this.talkTopics.length; i++) {
        this.talkTopics[i] = Integer.parseInt(nextToken());
      }
    }

    if ((token = nextToken()).charAt(0) != '¤') {
      this.phoneTopics = new int[Integer.parseInt(token)];
      for (int i = 0; i < this.phoneTopics.length; i++) {
        this.phoneTopics[i] = Integer.parseInt(nextToken());
      }
    }
  }

  private String nextToken() {
    this.token = "";
    // Both branches end at the shared increment below, which skips either the '#' terminator or
    // the single '¤'. A source that runs out before a '#' throws StringIndexOutOfBoundsException.
    if (this.source.charAt(this.position) == '¤') {
      this.token = new StringBuffer().append(this.token).append("¤").toString();
    } else {
      while (this.source.charAt(this.position) != '#') {
        this.token = new StringBuffer().append(this.token).append(this.source.charAt(this.position)).toString();
        this.position++;
      }
    }
    this.position++;
    return this.token;
  }
}
