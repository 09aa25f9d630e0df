public final class PageState
{
  public String name;
  public int weight;
  public int kind;
  public String label;
  public boolean flagged = false;
  public long timestamp = 0L;

  public int index;

  public boolean dirty = false;

  private String source;

  private String token;

  private int position;

  private int cursor;

  public String[] labels;

  public String[] aliases;
  public String[] keys;
  public int[] pages;
  public int[] layers;

  public PageState(String name, int kind, String label, String extra, int weight) {
    this.name = name;
    this.kind = kind;
    this.label = label;
    this.weight = weight;
    this.index = -1;
  }

  public final void addPage(int page) {
    if (this.pages == null) {
      this.pages = new int[1];
      this.pages[0] = page;
    } else {

      for (int i = 0; i < this.pages.length; i++) {
        if (this.pages[i] == page) {
          return;
        }
      }
      int[] arrayOfInt = new int[this.pages.length + 1];
      for (int i = 0; i < this.pages.length; i++) {
        arrayOfInt[i] = this.pages[i];
      }
      arrayOfInt[this.pages.length] = page;
      this.pages = arrayOfInt;
    }
  }

  public final void addLayer(int layer) {
    this.dirty = true;
    if (this.layers == null) {
      this.layers = new int[1];
      this.layers[0] = layer;
    } else {

      for (int i = 0; i < this.layers.length; i++) {
        if (this.layers[i] == layer) {
          return;
        }
      }
      int[] arrayOfInt = new int[this.layers.length + 1];
      for (int i = 0; i < this.layers.length; i++) {
        arrayOfInt[i] = this.layers[i];
      }
      arrayOfInt[this.layers.length] = layer;
      this.layers = arrayOfInt;
    }
  }

  // -1 clears both lists; any other value is removed from both
  public final void removeItem(int item) {
    if (item == -1) {
      this.layers = null;
      this.pages = null;
      return;
    }
    int pageIndex = -1;
    if (this.pages != null) {
      for (int i = 0; i < this.pages.length; i++) {
        if (this.pages[i] == item) {
          pageIndex = i;
          break;
        }
      }

      if (pageIndex != -1) {
        int[] arrayOfInt = new int[this.pages.length - 1];

        for (int i = 0; i < this.pages.length - 1; i++) {
          if (i < pageIndex) {
            arrayOfInt[i] = this.pages[i];
          } else {
            arrayOfInt[i] = this.pages[i + 1];
          }
        }
        this.pages = arrayOfInt;
      }
    }

    if (this.layers == null)
      return;
    int layerIndex = -1;
    for (int i = 0; i < this.layers.length; i++) {
      if (this.layers[i] == item) {
        layerIndex = i;
        break;
      }
    }

    if (layerIndex != -1) {
      int[] arrayOfInt = new int[this.layers.length - 1];

      for (int i = 0; i < this.layers.length - 1; i++) {
        if (i < layerIndex) {
          arrayOfInt[i] = this.layers[i];
        } else {
          arrayOfInt[i] = this.layers[i + 1];
        }
      }
      this.layers = arrayOfInt;
    }
  }

  // Fields are '#'-terminated; a missing array is written as a single '¤'
  public final String serialize() {
    String str = new StringBuffer().append(this.index).append("#").toString();
    str = new StringBuffer().append(str).append(this.timestamp).append("#").toString();
    if (this.dirty) {
      str = new StringBuffer().append(str).append("1#").toString();
    } else {
      str = new StringBuffer().append(str).append("0#").toString();
    }
    if (this.flagged) {
      str = new StringBuffer().append(str).append("1#").toString();
    } else {
      str = new StringBuffer().append(str).append("0#").toString();
    }
    if (this.labels != null) {
      str = new StringBuffer().append(str).append(this.labels.length).append("#").toString();
      for (this.cursor = 0; this.cursor < this.labels.length; this.cursor++) {
        str = new StringBuffer().append(str).append(this.labels[this.cursor]).append("#").toString();
      }
    } else {
      str = new StringBuffer().append(str).append("¤").toString();
    }

    if (this.aliases != null) {
      str = new StringBuffer().append(str).append(this.aliases.length).append("#").toString();
      for (this.cursor = 0; this.cursor < this.aliases.length; this.cursor++) {
        str = new StringBuffer().append(str).append(this.aliases[this.cursor]).append("#").toString();
      }
    } else {
      str = new StringBuffer().append(str).append("¤").toString();
    }

    if (this.keys != null) {
      str = new StringBuffer().append(str).append(this.keys.length).append("#").toString();
      for (this.cursor = 0; this.cursor < this.keys.length; this.cursor++) {
        str = new StringBuffer().append(str).append(this.keys[this.cursor]).append("#").toString();
      }
    } else {
      str = new StringBuffer().append(str).append("¤").toString();
    }

    if (this.pages != null) {
      str = new StringBuffer().append(str).append(this.pages.length).append("#").toString();
      for (this.cursor = 0; this.cursor < this.pages.length; this.cursor++) {
        str = new StringBuffer().append(str).append(this.pages[this.cursor]).append("#").toString();
      }
    } else {
      str = new StringBuffer().append(str).append("¤").toString();
    }

    if (this.layers != null) {
      str = new StringBuffer().append(str).append(this.layers.length).append("#").toString();
      for (this.cursor = 0; this.cursor < this.layers.length; this.cursor++) {
        str = new StringBuffer().append(str).append(this.layers[this.cursor]).append("#").toString();
      }
    } else {
      str = new StringBuffer().append(str).append("¤").toString();
    }

    return str;
  }

  public final void deserialize(String source) {
    this.source = source;
    this.position = 0;
    this.labels = this.aliases = this.keys = null;
    this.pages = this.layers = null;
    this.index = Integer.parseInt(nextToken());
    this.timestamp = Long.parseLong(nextToken());


    if (Integer.parseInt(nextToken()) == 1) {
      this.dirty = true;
    } else {

      this.dirty = false;
    }


    if (Integer.parseInt(nextToken()) == 1) {
      this.flagged = true;
    } else {

      this.flagged = false;
    }


    if ((token = nextToken()).charAt(0) != '¤') {
      this.labels = new String[Integer.parseInt(token)];
      for (int i = 0; i < this.labels.length; i++) {
        this.labels[i] = nextToken();
      }
    }


    if ((token = nextToken()).charAt(0) != '¤') {
      this.aliases = new String[Integer.parseInt(token)];
      for (int i = 0; i < this.aliases.length; i++) {
        this.aliases[i] = nextToken();
      }
    }


    if ((token = nextToken()).charAt(0) != '¤') {
      this.keys = new String[Integer.parseInt(token)];
      for (int i = 0; i < this.keys.length; i++) {
        this.keys[i] = nextToken();
      }
    }

    if ((token = nextToken()).charAt(0) != '¤') {
      this.pages = new int[Integer.parseInt(token)];
      for (int i = 0; i < this.pages.length; i++) {
        this.pages[i] = Integer.parseInt(nextToken());
      }
    }

    if ((token = nextToken()).charAt(0) != '¤') {
      this.layers = new int[Integer.parseInt(token)];
      for (int i = 0; i < this.layers.length; i++) {
        this.layers[i] = Integer.parseInt(nextToken());
      }
    }
  }

  private String nextToken() {
    this.token = "";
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
