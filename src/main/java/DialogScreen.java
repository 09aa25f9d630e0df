/*
 * Runs a two-character conversation screen. The NPC, or a phone call, speaks; the player moves
 * along a tab bar of topic entries and fires one; the screen then plays a timed reaction before
 * moving on to the next reply, a scene or a menu. A state field drives it: state 1 is choosing and
 * state 2 is the result animation. paint counts frames in ticks, which both the animation phases
 * and the fire-key debounce read. keyPressed changes the selection and the mode flags through
 * updateSelection, paint draws from those flags and ticks and calls confirmAction when a phase
 * ends, and reset returns to state 1, while scores, dialog data and resources live in GameData and
 * GameResources.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogScreen implements Screen {
  /**
   * Frames left in the current NPC eye phase. Because it starts at 0, the first idle frame
   * triggers a blink.
   */
  private int blinkTimer = 0;
  private int pcBlinkTimer = 0;
  private boolean blinkClosed = false;
  private boolean pcBlinkClosed = false;
  /**
   * Frames left before the NPC mouth toggles. It is reloaded with 4 or 5, so each mouth pose lasts
   * 5 or 6 frames.
   */
  private int mouthTimer = 0;
  private int pcMouthTimer = 0;
  private boolean mouthOpen = false;
  private boolean pcMouthOpen = false;
  /**
   * Source origins of the twelve 60x50 face cells in the NPC sheet, filled in the constructor.
   */
  private int[] frameX;
  private int[] frameY;
  private int[] pcFrameX;
  private int[] pcFrameY;
  private Random random;
  /**
   * 1 while the player picks an entry, 2 while the result of the pick is animated; reset sets it
   * back to 1.
   */
  private int state = 1;
  /**
   * Frame counter bumped once per paint and zeroed by reset and on entering state 2. Phase timing
   * and the fire-key debounce both read it.
   */
  private int ticks = 0;
  /**
   * Index into entries of the highlighted tab; keyPressed keeps it within 0..entries.length-1.
   */
  public int selectedIndex = 0;
  /**
   * Loop variable shared by loadEntries and drawSlotBar; it carries no meaning between calls.
   */
  public int index;
  private int hitFrame = 0;
  private int pcHitFrame = 0;
  private int waveFrame = 0;
  private int animFrame = 0;
  /**
   * Topic entries shown as tabs. reset and updateSelection read entries[selectedIndex] with
   * selectedIndex 0, so the array must not be empty.
   */
  public FrameSpec[] entries;
  public String[] speechLines;
  /**
   * When true, the bubble is the thought image and the first 70 frames pose the PC instead of
   * animating the NPC mouth. No code in this class sets it.
   */
  public boolean thoughtMode = false;
  public boolean phoneMode;
  public Image npcSheet;
  public Image pcSheet;
  public Image background;
  public Image speakBubble;
  public Image thoughtBubble;
  public Image phoneBubble;
  public Image arrowImage;
  public PageState conversation;
  /**
   * Copied from the selected entry by updateSelection. 0 and 1 choose the left or right HUD side
   * in the draw helpers, and -1 marks an entry with no category.
   */
  public int category = 0;
  /**
   * For a categorised non-answer entry exactly one of these is true: itemMode when an upgrade of
   * that category is held, skillMode when none is. For every other entry both are false.
   */
  private boolean itemMode = false;
  private boolean skillMode = false;
  /**
   * Current screen position of the moving token icon, stepped each frame by drawFlyingItem and
   * drawFallingItem.
   */
  private int bubbleX;
  private int bubbleY;
  /**
   * Y of the icon that rises in the fourth-answer sequence. It is set to 300 on each answer and
   * stops at 256.
   */
  private int projY;
  private int targetX;
  private int offsetX;
  /**
   * Popup text box. keyPressed and paint toggle its visibility, and paint draws it last.
   */
  private DialogBox menu;
  /**
   * Random index into the text list that matches the current action and category.
   */
  private int selectedItem;
  private boolean answered;
  /**
   * Nothing in this class sets these flags true. keyPressed passes this object to
   * GameData.recordAttempt just before reading them, and reset clears them.
   */
  public boolean earnedUpgrade;
  public boolean fourthAnswer;
  public boolean useWave;
  public boolean rankRaised;
  /**
   * Count shown for the other category in drawSkillIcons; 0 draws nothing.
   */
  public int otherAttempts;

  /**
   * Loads the level data for the conversation first, then either resumes the entries parked by the
   * menu key or loads fresh ones. After that it resets to state 1, loads images and builds the
   * face cell tables.
   */
  public DialogScreen(PageState conversation, boolean phoneMode) {
    GameData.loadLevelData(conversation.id);
    // Seeded from the clock; every random choice on this screen (blink gaps, mouth timing, text
    // picks) uses it.
    this.random = new Random(System.currentTimeMillis());
    this.phoneMode = phoneMode;
    this.conversation = conversation;
    BitmapFont.setImageIndex(0);
    // The anonymous subclass ignores the box's own key handling. This screen's keyPressed toggles
    // the box, and paint draws it.
    this.menu = new DialogBox(90, 170, 90) {
      public final void onKeyPressed(int keyCode) {
      }
    };
    // a saved dialog state is restored instead of loading fresh entries
    if (GameData.resumeScreen == 3) {
      // Clearing the marker here makes any later construction load fresh entries unless the menu
      // key parks them again.
      GameData.resumeScreen = 0;
      this.entries = GameData.dialogEntries;
      this.speechLines = GameData.speechLines;
    } else {
      this.loadEntries();
    }

    // reset must follow the entry setup, because it calls updateSelection, which reads entries[0].
    this.reset();
    this.speakBubble = GameResources.loadImage("/Graphics/UI_NPCSpeakBubble.png");
    this.thoughtBubble = GameResources.loadImage("/Graphics/UI_ThoughtBubble.png");
    this.phoneBubble = GameResources.loadImage("/Graphics/UI_PCPhoneBubble.png");
    this.arrowImage = GameResources.loadImage("/Graphics/UI_PCSpeakBubbleArrow.png");
    // No NPC sheet is loaded for a phone call, and drawNpcFace checks phoneMode before using it.
    if (!phoneMode) {
      this.npcSheet = GameResources.loadImage("/Graphics/NPC_" + conversation.iconIndex + ".png");
    }

    this.pcSheet = GameResources.loadImage("/Graphics/PC.png");
    this.background = GameResources.loadImage("/Graphics/" + GameData.stringTable[GameData.currentStage.graphicId]);
    // Cell i sits at row i/4 and column i%4, with x = 120 + 60*row and y = 50*col. For example,
    // cell 2 is at (120, 100) and cell 11 at (240, 150).
    this.frameX = new int[12];
    this.frameY = new int[12];
    for (int row = 0; row < 3; ++row) {
      for (int col = 0; col < 4; ++col) {
        this.frameX[row * 4 + col] = 120 + row * 60;
        this.frameY[row * 4 + col] = 0 + col * 50;
      }
    }

    // The PC sheet uses the same cell layout, so this table holds the same values.
    this.pcFrameX = new int[12];
    this.pcFrameY = new int[12];

    for (int row = 0; row < 3; ++row) {
      for (int col = 0; col < 4; ++col) {
        this.pcFrameX[row * 4 + col] = 120 + row * 60;
        this.pcFrameY[row * 4 + col] = 0 + col * 50;
      }
    }

  }

  /**
   * The menu key works in any state, the arrows only while choosing, and fire in both states. Fire
   * is ignored until more than five frames have passed since the last state change, so one press
   * cannot skip a phase as it starts.
   */
  public final void keyPressed(int keyCode) {
    // soft key or '1': store the dialog state and open the menu
    if (keyCode == -6 || keyCode == Canvas.KEY_NUM1) {
      // Marker 3 tells the next DialogScreen constructor to take the entries and speech lines from
      // GameData instead of reloading them.
      GameData.resumeScreen = 3;
      GameData.currentScene = this.conversation;
      GameData.speechLines = this.speechLines;
      GameData.dialogEntries = this.entries;
      GameData.savedPhoneMode = this.phoneMode;
      GameCanvas.setScreen(new MainMenuScreen());
    }

    if (this.state == 1) {
      if (keyCode == Canvas.LEFT || keyCode == Canvas.KEY_NUM4 || keyCode == -3) {
        if (this.selectedIndex > 0) {
          --this.selectedIndex;
        }

        // Moving the selection hides any open message and works out item or skill mode again for
        // the new entry.
        this.menu.visible = false;
        this.updateSelection();
        return;
      }

      if (keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6 || keyCode == -4) {
        if (this.selectedIndex < this.entries.length - 1) {
          ++this.selectedIndex;
        }

        this.menu.visible = false;
        this.updateSelection();
        return;
      }

      if ((keyCode == Canvas.FIRE || (keyCode == Canvas.KEY_NUM5 | keyCode == -5)) && this.ticks > 5) {
        // With no upgrade held for this category, fire only toggles the explanation box and stays
        // in state 1.
        if (this.skillMode) {
          if (this.category == 0) {
            this.menu.setTextLines(GameResources.kinderNeededText, 12);
          } else {
            this.menu.setTextLines(GameResources.meanerNeededText, 12);
          }

          this.menu.visible = !this.menu.visible;
          return;
        }

        if (this.itemMode) {
          // Using an upgrade spends one through GameData and picks a random proverb (category 0)
          // or hint line (category 1) for drawSidePanel.
          GameData.spendUpgrade(this.category);
          if (this.category == 0) {
            this.selectedItem = Math.abs(this.random.nextInt()) % GameResources.proverbs.length;
          } else {
            this.selectedItem = Math.abs(this.random.nextInt()) % GameResources.hintLines.length;
          }
        } else if (-1 != this.entries[this.selectedIndex].category && this.entries[this.selectedIndex].isAnswer) {
          // A categorised answer entry records the attempt. The flags tested below are this
          // object's fields after recordAttempt has received it.
          this.answered = true;
          GameData.recordAttempt(this);
          // Starts the rising icon at the HUD row; drawSlideIn or drawWaveFrames lifts it to 256.
          this.projY = 300;
          if (this.category == 0) {
            this.selectedItem = Math.abs(this.random.nextInt()) % GameResources.reactions.length;
          } else {
            this.selectedItem = Math.abs(this.random.nextInt()) % GameResources.answerReplies.length;
          }

          // For an earned upgrade, the token falls from above the panel to the next HUD slot.
          // Category 0 slots run left from 71 and category 1 slots run right from 149, 21 px
          // apart. With upgradeCounts[0] = 2, targetX is 71 - 21 = 50.
          if (this.fourthAnswer && this.earnedUpgrade) {
            if (this.category == 0) {
              this.targetX = 71 + (GameData.upgradeCounts[this.category] - 1) * -21;
              this.bubbleX = 99;
              this.bubbleY = 256;
            } else {
              this.targetX = 149 + (GameData.upgradeCounts[this.category] - 1) * 21;
              this.bubbleX = 122;
              this.bubbleY = 256;
            }
          }

          // Only the first matching case sets the box text. paint later shows the box in these
          // same cases.
          if (this.fourthAnswer && !this.earnedUpgrade && this.category == 0) {
            if (GameData.ranks[0] < 3) {
              this.menu.setTextLines(GameResources.noAngelsText, 12);
            } else {
              this.menu.setTextLines(GameResources.angelUsageText, 12);
            }
          } else if (this.fourthAnswer && !this.earnedUpgrade && this.category == 1) {
            if (GameData.ranks[1] < 3) {
              this.menu.setTextLines(GameResources.noDemonsText, 12);
            } else {
              this.menu.setTextLines(GameResources.demonUsageText, 12);
            }
          } else if (this.rankRaised && this.category == 0) {
            this.menu.setTextLines(GameResources.saintResultText, 12);
          } else if (this.rankRaised && this.category == 1) {
            this.menu.setTextLines(GameResources.devilResultText, 12);
          }
        }

        // Every fire that reaches this point (item use, answer or plain entry) enters the result
        // animation with ticks restarted.
        this.state = 2;
        this.ticks = 0;
        return;
      }
    } else if (this.state == 2 && (keyCode == Canvas.FIRE || (keyCode == Canvas.KEY_NUM5 | keyCode == -5)) && this.ticks > 5) {
      this.confirmAction();
      this.reset();
    }

  }

  /**
   * Advances ticks and draws the frame for the current state and phase. Phase lengths are counted
   * in paint calls, so they follow the repaint rate. Several branches end the phase themselves by
   * calling confirmAction and then reset once ticks passes a limit.
   */
  public final void paint(Graphics graphics) {
    graphics.setColor(0);
    ++this.ticks;
    if (this.background != null) {
      // Anchor 20 is Graphics.TOP | Graphics.LEFT, the anchor used by every draw here.
      graphics.drawImage(this.background, 0, 0, 20);
    }

    HudIcons.drawSkillTokens(graphics);
    HudIcons.drawLeftButton(graphics);
    if (this.state == 1) {
      // For the first 70 frames of a choice, the NPC talks (face mode 1). For a thought, the PC
      // holds the pose from cells 10 and 11 (mode 4) and the NPC idles instead.
      if (this.ticks < 70 && this.thoughtMode) {
        this.drawPcFace(graphics, 4);
      } else {
        this.drawPcFace(graphics, 0);
      }

      if (this.ticks < 70 && !this.thoughtMode) {
        this.drawNpcFace(graphics, 1);
      } else {
        this.drawNpcFace(graphics, 0);
      }

      this.drawBubble(graphics);
      this.drawSpeech(graphics);
      this.drawSlotBar(graphics, true);
      this.drawSelectedEntry(graphics);
      if (this.itemMode) {
        this.drawFlyingItem(graphics);
        HudIcons.drawTokensExceptOne(graphics, this.category);
      } else if (this.skillMode) {
        this.drawStaticItem(graphics);
        HudIcons.drawUpgradeTokens(graphics);
      } else {
        HudIcons.drawUpgradeTokens(graphics);
      }

      HudIcons.drawAttemptMarks(graphics);
    } else {
      if (this.state == 2) {
        // Faces change in three steps. The PC shows its entry expression while the NPC idles; from
        // frame 25 the NPC takes its entry expression; from frame 50 the PC mouth stops moving
        // too.
        if (this.ticks < 25) {
          this.drawPcFace(graphics, 2);
          this.drawNpcFace(graphics, 0);
        } else if (this.ticks < 50) {
          this.drawPcFace(graphics, 2);
          this.drawNpcFace(graphics, 3);
        } else {
          this.drawPcFace(graphics, 3);
          this.drawNpcFace(graphics, 3);
        }

        this.drawSlotBar(graphics, false);
        this.drawSelectedEntry(graphics);
        // Item use shows the side panel and hit strip for 40 frames, then the PC body pose, and
        // the phase ends itself after frame 80.
        if (this.itemMode) {
          HudIcons.drawUpgradeTokens(graphics);
          if (this.ticks < 40) {
            this.drawSidePanel(graphics);
            this.drawHitIcons(graphics);
          } else {
            this.drawBody(graphics);
          }

          if (this.ticks > 80) {
            this.confirmAction();
            this.reset();
          }
        } else if (this.answered && !this.fourthAnswer) {
          if (this.ticks < 40) {
            this.drawPanel(graphics);
            if (this.ticks / 4 % 2 == 0 && this.ticks < 20) {
              this.drawStatusIcons(graphics);
            } else {
              HudIcons.drawAttemptMarks(graphics);
            }

            HudIcons.drawUpgradeTokens(graphics);
            if (this.rankRaised) {
              this.drawCursor(graphics);
            }
          } else if (this.rankRaised && this.ticks < 80) {
            this.menu.visible = true;
            HudIcons.drawAttemptMarks(graphics);
            HudIcons.drawUpgradeTokens(graphics);
            if (this.ticks < 60 && this.ticks / 4 % 2 == 0) {
              this.drawCursor(graphics);
            }
          } else {
            HudIcons.drawAttemptMarks(graphics);
            HudIcons.drawUpgradeTokens(graphics);
            if (this.ticks > 60) {
              this.confirmAction();
              this.reset();
            }
          }
        } else if (this.fourthAnswer) {
          if (this.ticks < 40) {
            this.drawPanel(graphics);
            if (this.earnedUpgrade) {
              HudIcons.drawTokensExceptOne(graphics, this.category);
            } else {
              HudIcons.drawUpgradeTokens(graphics);
            }

            if (this.ticks / 4 % 2 == 0 && this.ticks < 20) {
              this.drawStatusIcons(graphics);
            } else {
              this.drawSkillIcons(graphics);
            }

            if (this.rankRaised) {
              this.drawCursor(graphics);
            }
          } else if (this.ticks < 75) {
            if (this.earnedUpgrade) {
              HudIcons.drawTokensExceptOne(graphics, this.category);
            } else {
              HudIcons.drawUpgradeTokens(graphics);
            }

            if (this.useWave) {
              this.drawWaveFrames(graphics);
            } else {
              this.drawSlideIn(graphics);
            }

            if (this.rankRaised) {
              this.drawCursor(graphics);
            }
          } else if (this.ticks < 85) {
            this.drawSkillIcons(graphics);
            if (this.earnedUpgrade) {
              HudIcons.drawTokensExceptOne(graphics, this.category);
            } else {
              HudIcons.drawUpgradeTokens(graphics);
            }

            if (this.rankRaised) {
              this.drawCursor(graphics);
            }
          } else if (this.ticks < 115) {
            this.drawAnimationFrames(graphics);
            if (this.useWave) {
              this.drawHitCounter(graphics, true);
            }

            if (this.earnedUpgrade) {
              HudIcons.drawTokensExceptOne(graphics, this.category);
            } else {
              HudIcons.drawUpgradeTokens(graphics);
            }

            if (this.rankRaised) {
              this.drawCursor(graphics);
            }
          } else if (!this.earnedUpgrade) {
            this.drawHitCounter(graphics, false);
            HudIcons.drawUpgradeTokens(graphics);
            this.menu.visible = true;
          } else {
            HudIcons.drawTokensExceptOne(graphics, this.category);
            this.drawFallingItem(graphics);
            if (this.rankRaised) {
              this.menu.visible = true;
              if (this.ticks < 150 && this.ticks / 4 % 2 == 0) {
                this.drawCursor(graphics);
              }
            }
          }

          // The end time depends on whether the box was shown: after frame 140 without it, after
          // frame 180 with it.
          if (!this.menu.visible && this.ticks > 140) {
            this.confirmAction();
            this.reset();
          } else if (this.menu.visible && this.ticks > 180) {
            this.confirmAction();
            this.reset();
          }
        } else {
          HudIcons.drawUpgradeTokens(graphics);
          HudIcons.drawAttemptMarks(graphics);
          if (this.ticks > 60) {
            this.confirmAction();
            this.reset();
          }
        }
      }
    }

    // Painted last so the box covers everything else.
    if (this.menu.visible) {
      this.menu.paint(graphics);
    }

  }

  /**
   * Works out the category and mode from the selected entry and sets the start and target
   * positions that the token icons use.
   */
  private void updateSelection() {
    this.category = this.entries[this.selectedIndex].category;
    if (-1 != this.category && !this.entries[this.selectedIndex].isAnswer) {
      if (GameData.upgradeCounts[this.entries[this.selectedIndex].category] > 0) {
        this.itemMode = true;
        this.skillMode = false;
        // targetX matches the tab x used by drawSlotBar, 18 + 21*index, so the token lands on the
        // chosen tab. offsetX moves the side panel with it.
        this.targetX = 18 + 21 * this.selectedIndex;
        this.offsetX = 21 * this.selectedIndex;
        // The token starts at the last held token's HUD slot. With upgradeCounts[1] = 3 it starts
        // at x 149 + 42 = 191, y 300.
        if (this.category == 0) {
          this.bubbleX = 71 - 21 * (GameData.upgradeCounts[this.category] - 1);
        } else {
          this.bubbleX = 149 + 21 * (GameData.upgradeCounts[this.category] - 1);
        }

        this.bubbleY = 300;
      } else {
        this.itemMode = false;
        this.skillMode = true;
        // Without an upgrade, the icon just sits over the tab at y 202.
        this.bubbleX = 18 + 21 * this.selectedIndex;
        this.bubbleY = 202;
      }
    } else {
      this.itemMode = false;
      this.skillMode = false;
    }

  }

  /**
   * A negative next value is an outcome code for GameData.readOutcome. Outcome 0 reloads this
   * conversation's entries; 3 deletes the save and goes to a pending cut scene or the main menu; 1
   * and 2 go to the phone or location screen, or to a pending cut scene. Any other outcome changes
   * nothing, and a non-negative next lets GameData.loadReply fill this screen with the reply.
   */
  private void confirmAction() {
    if (this.entries[this.selectedIndex].next < 0) {
      int result = GameData.readOutcome(this.entries[this.selectedIndex].next);
      if (0 == result) {
        this.loadEntries();
        this.reset();
      } else if (3 == result) {
        GameData.deleteSave();
        if (GameData.pendingCutScene != -1) {
          GameCanvas.setScreen(new CutScene(true));
        } else {
          GameCanvas.setScreen(new MainMenuScreen());
        }
      } else if (1 == result || 2 == result) {
        if (2 == result) {
          // Outcome 2 also gives the conversation an end time 30 000 ms from now.
          this.conversation.quarantineEnd = System.currentTimeMillis() + 30000L;
        }

        if (GameData.pendingCutScene == -1) {
          if (this.phoneMode) {
            GameCanvas.setScreen(new PhoneScreen());
          } else {
            GameCanvas.setScreen(new LocationScreen(GameData.currentStage));
          }
        } else {
          GameCanvas.setScreen(new CutScene(GameData.pendingCutScene));
        }
      }
    } else {
      GameData.loadReply(this);
      this.reset();
    }

  }

  /**
   * Returns to state 1 with the first entry selected and clears the per-answer flags and animation
   * counters. Positions such as projY and bubbleX are left alone, because the code that starts
   * each animation sets them itself.
   */
  private void reset() {
    this.waveFrame = 0;
    this.pcHitFrame = 0;
    this.hitFrame = 0;
    this.animFrame = 0;
    this.selectedIndex = 0;
    this.ticks = 0;
    this.state = 1;
    this.answered = false;
    this.earnedUpgrade = false;
    this.fourthAnswer = false;
    this.useWave = false;
    this.rankRaised = false;
    this.menu.visible = false;
    this.updateSelection();
  }

  /**
   * Phone mode reads the phone line and topic lists, otherwise the talk lists. Each topic id
   * becomes a FrameSpec through GameData.loadEntry, in array order, so the tab order follows the
   * topic array.
   */
  private void loadEntries() {
    if (this.phoneMode) {
      this.speechLines = this.conversation.phoneLines;
      this.entries = new FrameSpec[this.conversation.phoneTopics.length];

      for(this.index = 0; this.index < this.entries.length; ++this.index) {
        this.entries[this.index] = GameData.loadEntry(this.conversation.phoneTopics[this.index]);
      }
    } else {
      this.speechLines = this.conversation.talkLines;
      this.entries = new FrameSpec[this.conversation.talkTopics.length];

      for(this.index = 0; this.index < this.entries.length; ++this.index) {
        this.entries[this.index] = GameData.loadEntry(this.conversation.talkTopics[this.index]);
      }
    }

  }

  /**
   * Fills the bottom panel from y 229 to 297. When showSlots is true, it draws a 5 px tab per
   * entry above the panel and an 8 px tab for the selected one, with tab i at x = 18 + 21i. Each
   * tab's fill runs one pixel past the panel's top line, erasing the line under the tab so tab and
   * panel look like one shape.
   */
  private void drawSlotBar(Graphics graphics, boolean showSlots) {
    graphics.setColor(15587066);
    graphics.fillRect(0, 229, 240, 68);
    graphics.setColor(0);
    graphics.drawLine(0, 229, 240, 229);
    if (showSlots) {
      for(this.index = 0; this.index < this.entries.length; ++this.index) {
        graphics.setColor(0);
        graphics.drawRect(18 + 21 * this.index, 224, 18, 5);
        graphics.setColor(15587066);
        graphics.fillRect(19 + 21 * this.index, 225, 17, 5);
      }

      graphics.setColor(0);
      graphics.drawRect(18 + 21 * this.selectedIndex, 221, 18, 8);
      graphics.setColor(15587066);
      graphics.fillRect(19 + 21 * this.selectedIndex, 222, 17, 8);
    }

  }

  private void drawSelectedEntry(Graphics graphics) {
    BitmapFont.drawLines(graphics, this.entries[this.selectedIndex].lines, 4, 232, 16, 20);
    graphics.drawImage(this.arrowImage, 140, 194, 20);
  }

  private void drawBubble(Graphics graphics) {
    if (this.thoughtMode) {
      graphics.drawImage(this.thoughtBubble, 0, 15, 20);
    } else if (this.phoneMode) {
      graphics.drawImage(this.phoneBubble, 0, 15, 20);
    } else {
      graphics.drawImage(this.speakBubble, 0, 15, 20);
    }

  }

  private void drawSpeech(Graphics graphics) {
    BitmapFont.drawLines(graphics, this.speechLines, 6, 16, 16, 20);
  }

  /**
   * Draws the NPC body at (0, 30), then an eye cell at (40, 93) and a mouth cell at (40, 143).
   * Mode 0 idles with blinking, mode 1 talks by switching the mouth between cells 1 and 3, and
   * mode 3 shows the cells named by the selected entry. Any other mode draws only the body.
   */
  private void drawNpcFace(Graphics graphics, int mode) {
    if (!this.phoneMode) {
      graphics.drawRegion(this.npcSheet, 0, 0, 120, 200, 0, 0, 30, 20);
      if (mode == 0) {
        // Closed eyes (cell 2) last three frames while the timer counts 2, 1, 0. Open eyes then
        // last 81 to 90 frames after a random reload of 80 to 89.
        if (this.blinkClosed) {
          graphics.drawRegion(this.npcSheet, this.frameX[2], this.frameY[2], 60, 50, 0, 40, 93, 20);
          --this.blinkTimer;
          if (this.blinkTimer < 0) {
            this.blinkClosed = false;
            this.blinkTimer = Math.abs(this.random.nextInt()) % 10 + 80;
          }
        } else {
          graphics.drawRegion(this.npcSheet, this.frameX[0], this.frameY[0], 60, 50, 0, 40, 93, 20);
          --this.blinkTimer;
          if (this.blinkTimer < 0) {
            this.blinkClosed = true;
            this.blinkTimer = 2;
          }
        }

        graphics.drawRegion(this.npcSheet, this.frameX[1], this.frameY[1], 60, 50, 0, 40, 143, 20);
      } else if (mode == 1) {
        graphics.drawRegion(this.npcSheet, this.frameX[0], this.frameY[0], 60, 50, 0, 40, 93, 20);
        if (this.mouthOpen) {
          graphics.drawRegion(this.npcSheet, this.frameX[1], this.frameY[1], 60, 50, 0, 40, 143, 20);
          --this.mouthTimer;
          if (this.mouthTimer < 0) {
            this.mouthOpen = false;
            this.mouthTimer = Math.abs(this.random.nextInt()) % 2 + 4;
          }
        } else {
          graphics.drawRegion(this.npcSheet, this.frameX[3], this.frameY[3], 60, 50, 0, 40, 143, 20);
          --this.mouthTimer;
          if (this.mouthTimer < 0) {
            this.mouthOpen = true;
            this.mouthTimer = Math.abs(this.random.nextInt()) % 2 + 4;
          }
        }
      } else if (mode == 3) {
        graphics.drawRegion(this.npcSheet, this.frameX[this.entries[this.selectedIndex].npcEyes], this.frameY[this.entries[this.selectedIndex].npcEyes], 60, 50, 0, 40, 93, 20);
        graphics.drawRegion(this.npcSheet, this.frameX[this.entries[this.selectedIndex].npcMouth], this.frameY[this.entries[this.selectedIndex].npcMouth], 60, 50, 0, 40, 143, 20);
      }
    }

  }

  /**
   * Same scheme for the PC, with the body at (120, 29) and parts at (140, 92) and (140, 142). Mode
   * 2 talks by switching between the entry's mouth cell and cell 3, and mode 4 uses fixed cells 10
   * and 11. Phone mode lays a 68x104 piece from below the face grid over the face at (163, 125).
   */
  private void drawPcFace(Graphics graphics, int mode) {
    graphics.drawRegion(this.pcSheet, 0, 0, 120, 200, 0, 120, 29, 20);
    if (mode == 0) {
      if (this.pcBlinkClosed) {
        graphics.drawRegion(this.pcSheet, this.pcFrameX[2], this.pcFrameY[2], 60, 50, 0, 140, 92, 20);
        --this.pcBlinkTimer;
        if (this.pcBlinkTimer < 0) {
          this.pcBlinkClosed = false;
          this.pcBlinkTimer = Math.abs(this.random.nextInt()) % 10 + 80;
        }
      } else {
        graphics.drawRegion(this.pcSheet, this.pcFrameX[0], this.pcFrameY[0], 60, 50, 0, 140, 92, 20);
        --this.pcBlinkTimer;
        if (this.pcBlinkTimer < 0) {
          this.pcBlinkClosed = true;
          this.pcBlinkTimer = 2;
        }
      }

      graphics.drawRegion(this.pcSheet, this.pcFrameX[1], this.pcFrameY[1], 60, 50, 0, 140, 142, 20);
    } else if (mode == 1) {
      graphics.drawRegion(this.pcSheet, this.pcFrameX[0], this.pcFrameY[0], 60, 50, 0, 140, 92, 20);
      if (this.pcMouthOpen) {
        graphics.drawRegion(this.pcSheet, this.pcFrameX[1], this.pcFrameY[1], 60, 50, 0, 140, 142, 20);
        --this.pcMouthTimer;
        if (this.pcMouthTimer < 0) {
          this.pcMouthOpen = false;
          this.pcMouthTimer = Math.abs(this.random.nextInt()) % 2 + 4;
        }
      } else {
        graphics.drawRegion(this.pcSheet, this.pcFrameX[3], this.pcFrameY[3], 60, 50, 0, 140, 142, 20);
        --this.pcMouthTimer;
        if (this.pcMouthTimer < 0) {
          this.pcMouthOpen = true;
          this.pcMouthTimer = Math.abs(this.random.nextInt()) % 2 + 4;
        }
      }
    } else if (mode == 2) {
      graphics.drawRegion(this.pcSheet, this.pcFrameX[this.entries[this.selectedIndex].pcEyes], this.pcFrameY[this.entries[this.selectedIndex].pcEyes], 60, 50, 0, 140, 92, 20);
      if (this.pcMouthOpen) {
        graphics.drawRegion(this.pcSheet, this.pcFrameX[this.entries[this.selectedIndex].pcMouth], this.pcFrameY[this.entries[this.selectedIndex].pcMouth], 60, 50, 0, 140, 142, 20);
        --this.pcMouthTimer;
        if (this.pcMouthTimer < 0) {
          this.pcMouthOpen = false;
          this.pcMouthTimer = Math.abs(this.random.nextInt()) % 2 + 4;
        }
      } else {
        graphics.drawRegion(this.pcSheet, this.pcFrameX[3], this.pcFrameY[3], 60, 50, 0, 140, 142, 20);
        --this.pcMouthTimer;
        if (this.pcMouthTimer < 0) {
          this.pcMouthOpen = true;
          this.pcMouthTimer = Math.abs(this.random.nextInt()) % 2 + 4;
        }
      }
    } else if (mode == 3) {
      graphics.drawRegion(this.pcSheet, this.pcFrameX[this.entries[this.selectedIndex].pcEyes], this.pcFrameY[this.entries[this.selectedIndex].pcEyes], 60, 50, 0, 140, 92, 20);
      graphics.drawRegion(this.pcSheet, this.pcFrameX[this.entries[this.selectedIndex].pcMouth], this.pcFrameY[this.entries[this.selectedIndex].pcMouth], 60, 50, 0, 140, 142, 20);
    } else if (mode == 4) {
      graphics.drawRegion(this.pcSheet, this.pcFrameX[10], this.pcFrameY[10], 60, 50, 0, 140, 92, 20);
      graphics.drawRegion(this.pcSheet, this.pcFrameX[11], this.pcFrameY[11], 60, 50, 0, 140, 142, 20);
    }

    if (this.phoneMode) {
      graphics.drawRegion(this.pcSheet, 0, 200, 68, 104, 0, 163, 125, 20);
    }

  }

  /**
   * Answer result box. A black copy offset by 3 px makes a shadow, then come the fill, the border,
   * an icon at (110, 278) and the reaction (category 0) or reply (category 1) picked in
   * keyPressed. The box sits left or right by category.
   */
  private void drawPanel(Graphics graphics) {
    if (this.category == 0) {
      graphics.setColor(0);
      graphics.fillRect(23, 216, 120, 65);
      graphics.setColor(15787451);
      graphics.fillRect(20, 213, 120, 65);
      graphics.setColor(0);
      graphics.drawRect(20, 213, 120, 65);
      graphics.drawRegion(HudIcons.icons, 304, 36, 19, 18, 0, 110, 278, 20);
      BitmapFont.drawLines(graphics, GameResources.reactions[this.selectedItem], 25, 218, 18, 20);
    } else {
      graphics.setColor(0);
      graphics.fillRect(98, 218, 120, 65);
      graphics.setColor(15787451);
      graphics.fillRect(95, 215, 120, 65);
      graphics.setColor(0);
      graphics.drawRect(95, 215, 120, 65);
      graphics.drawRegion(HudIcons.icons, 285, 34, 19, 18, 0, 110, 278, 20);
      BitmapFont.drawLines(graphics, GameResources.answerReplies[this.selectedItem], 100, 220, 18, 20);
    }

  }

  /**
   * Like drawPanel, but offsetX places it under the tab the upgrade was used on, and it shows the
   * chosen proverb or hint.
   */
  private void drawSidePanel(Graphics graphics) {
    graphics.setColor(0);
    graphics.fillRect(this.offsetX + 28 + 3, 243, 110, 65);
    graphics.setColor(15787451);
    graphics.fillRect(this.offsetX + 28, 240, 110, 65);
    graphics.setColor(0);
    graphics.drawRect(this.offsetX + 28, 240, 110, 65);
    graphics.drawRegion(HudIcons.icons, 342, 36, 19, 18, 0, this.offsetX + 32, 223, 20);
    if (this.category == 0) {
      BitmapFont.drawLines(graphics, GameResources.proverbs[this.selectedItem], this.offsetX + 32, 244, 18, 20);
    } else {
      BitmapFont.drawLines(graphics, GameResources.hintLines[this.selectedItem], this.offsetX + 32, 244, 18, 20);
    }

  }

  /**
   * Moves the token 12 px per frame toward targetX, snapping once it is within 12 px, and up
   * toward 202. From y 300 it steps through 288, 276, ..., 204, 192 and then sits at 202.
   */
  private void drawFlyingItem(Graphics graphics) {
    if (this.bubbleX < this.targetX - 12) {
      this.bubbleX += 12;
    } else if (this.bubbleX > this.targetX + 12) {
      this.bubbleX -= 12;
    } else {
      this.bubbleX = this.targetX;
    }

    if (this.bubbleY > 202) {
      this.bubbleY -= 12;
    } else {
      this.bubbleY = 202;
    }

    if (this.category == 0) {
      graphics.drawRegion(HudIcons.icons, 76, 0, 19, 18, 0, this.bubbleX, this.bubbleY, 20);
    } else {
      graphics.drawRegion(HudIcons.icons, 76, 18, 19, 18, 0, this.bubbleX, this.bubbleY, 20);
    }

  }

  private void drawStaticItem(Graphics graphics) {
    if (this.category == 0) {
      graphics.drawRegion(HudIcons.icons, 95, 0, 19, 18, 0, this.bubbleX, this.bubbleY, 20);
    } else {
      graphics.drawRegion(HudIcons.icons, 95, 18, 19, 18, 0, this.bubbleX, this.bubbleY, 20);
    }

  }

  private void drawBody(Graphics graphics) {
    if (this.category == 0) {
      graphics.drawRegion(this.pcSheet, 68, 200, 68, 104, 0, 146, 29, 20);
    } else {
      graphics.drawRegion(this.pcSheet, 136, 200, 68, 104, 0, 120, 29, 20);
    }

  }

  /**
   * Plays a 10-cell strip starting at source x 133, one cell per call, over the target tab. After
   * ten calls it draws nothing; only reset clears hitFrame.
   */
  private void drawHitIcons(Graphics graphics) {
    if (this.category == 0) {
      if (this.hitFrame < 10) {
        graphics.drawRegion(HudIcons.icons, 133 + 19 * this.hitFrame, 18, 19, 18, 0, this.targetX, 202, 20);
      }
    } else if (this.hitFrame < 10) {
      graphics.drawRegion(HudIcons.icons, 133 + 19 * this.hitFrame, 18, 19, 18, 0, this.targetX, 202, 20);
    }

    ++this.hitFrame;
  }

  /**
   * Draws both categories' attempt icons on the HUD row, left at x 99 and right at x 122, with the
   * source column chosen by the count. The chosen category uses count - 2 and needs a count above
   * 1; the other uses count - 1 and needs a nonzero count. For example, attempts[0] = 3 picks
   * source x 19 for category 0.
   */
  private void drawStatusIcons(Graphics graphics) {
    if (this.category == 0) {
      if (GameData.attempts[0] > 1) {
        graphics.drawRegion(HudIcons.icons, 0 + 19 * (GameData.attempts[0] - 2), 0, 19, 18, 0, 99, 300, 20);
      }

      if (GameData.attempts[1] != 0) {
        graphics.drawRegion(HudIcons.icons, 0 + 19 * (GameData.attempts[1] - 1), 18, 19, 18, 0, 122, 300, 20);
      }
    } else if (this.category == 1) {
      if (GameData.attempts[1] > 1) {
        graphics.drawRegion(HudIcons.icons, 0 + 19 * (GameData.attempts[1] - 2), 18, 19, 18, 0, 122, 300, 20);
      }

      if (GameData.attempts[0] != 0) {
        graphics.drawRegion(HudIcons.icons, 0 + 19 * (GameData.attempts[0] - 1), 0, 19, 18, 0, 99, 300, 20);
      }
    }

  }

  /**
   * Draws the other category's count icon and the chosen category's fixed icon (source x 57) at
   * projY, so both follow the rising icon.
   */
  private void drawSkillIcons(Graphics graphics) {
    if (this.category == 0) {
      if (this.otherAttempts != 0) {
        graphics.drawRegion(HudIcons.icons, 0 + 19 * (this.otherAttempts - 1), 18, 19, 18, 0, 122, this.projY, 20);
      }

      graphics.drawRegion(HudIcons.icons, 57, 0, 19, 18, 0, 99, this.projY, 20);
    } else {
      if (this.otherAttempts != 0) {
        graphics.drawRegion(HudIcons.icons, 0 + 19 * (this.otherAttempts - 1), 0, 19, 18, 0, 99, this.projY, 20);
      }

      graphics.drawRegion(HudIcons.icons, 57, 18, 19, 18, 0, 122, this.projY, 20);
    }

  }

  /**
   * Fills the HUD slot of the current rank: category 0 counts left from 71 and category 1 right
   * from 149, 21 px apart. For example, ranks[1] = 2 gives x 170.
   */
  private void drawCursor(Graphics graphics) {
    graphics.setColor(10653368);
    if (this.category == 0) {
      graphics.fillRect(71 + (GameData.ranks[this.category] - 1) * -21, 300, 19, 18);
    } else {
      graphics.fillRect(149 + (GameData.ranks[this.category] - 1) * 21, 300, 19, 18);
    }

  }

  /**
   * Moves on one cell every fourth frame through five cells from source x 342, then holds the cell
   * at x 437. animFrame is cleared only by reset.
   */
  private void drawAnimationFrames(Graphics graphics) {
    if (this.ticks % 4 == 0) {
      ++this.animFrame;
    }

    if (this.category == 0) {
      if (this.animFrame < 5) {
        graphics.drawRegion(HudIcons.icons, 342 + this.animFrame * 19, 0, 19, 18, 0, 99, 256, 20);
      } else {
        graphics.drawRegion(HudIcons.icons, 437, 0, 19, 18, 0, 99, 256, 20);
      }
    } else if (this.animFrame < 5) {
      graphics.drawRegion(HudIcons.icons, 342 + this.animFrame * 19, 18, 19, 18, 0, 122, 256, 20);
    } else {
      graphics.drawRegion(HudIcons.icons, 437, 18, 19, 18, 0, 122, 256, 20);
    }

  }

  /**
   * Lifts the 58x42 effect 2 px per frame from projY 300. It reaches 256 after 22 calls, and the
   * next call pins it there and sets ticks to 75 to end the rising stage. waveFrame cycles 0..17
   * over a grid six cells wide, so frame 7 comes from (58, 102).
   */
  private void drawWaveFrames(Graphics graphics) {
    if (this.projY <= 256) {
      this.projY = 256;
      this.ticks = 75;
    } else {
      this.projY -= 2;
    }

    graphics.drawRegion(HudIcons.icons, 0 + 58 * (this.waveFrame % 6), 60 + 42 * (this.waveFrame / 6), 58, 42, 0, 91, this.projY, 20);
    if (this.waveFrame < 17) {
      ++this.waveFrame;
    } else {
      this.waveFrame = 0;
    }

  }

  /**
   * Like drawWaveFrames, but 5 px per frame with one icon: 300 falls to 255 after nine calls, and
   * the tenth call pins it to 256.
   */
  private void drawSlideIn(Graphics graphics) {
    if (this.projY <= 256) {
      this.projY = 256;
      this.ticks = 75;
    } else {
      this.projY -= 5;
    }

    if (this.category == 0) {
      graphics.drawRegion(HudIcons.icons, 57, 0, 19, 18, 0, 99, this.projY, 20);
    } else {
      graphics.drawRegion(HudIcons.icons, 57, 18, 19, 18, 0, 122, this.projY, 20);
    }

  }

  /**
   * Two separate 10-cell strips at y 256. The PC counter (pcHitFrame) sits on the side opposite
   * the chosen category, and the other counter (hitFrame) on the chosen side. Each call moves its
   * own counter on by one.
   */
  private void drawHitCounter(Graphics graphics, boolean pcCounter) {
    if (pcCounter) {
      if (this.category == 1 && this.pcHitFrame < 10) {
        graphics.drawRegion(HudIcons.icons, 133 + 19 * this.pcHitFrame, 18, 19, 18, 0, 99, 256, 20);
      } else if (this.pcHitFrame < 10) {
        graphics.drawRegion(HudIcons.icons, 133 + 19 * this.pcHitFrame, 18, 19, 18, 0, 122, 256, 20);
      }

      ++this.pcHitFrame;
    } else {
      if (this.category == 0 && this.hitFrame < 10) {
        graphics.drawRegion(HudIcons.icons, 133 + 19 * this.hitFrame, 18, 19, 18, 0, 99, 256, 20);
      } else if (this.hitFrame < 10) {
        graphics.drawRegion(HudIcons.icons, 133 + 19 * this.hitFrame, 18, 19, 18, 0, 122, 256, 20);
      }

      ++this.hitFrame;
    }

  }

  /**
   * The reverse of drawFlyingItem: the token slides to targetX and drops 12 px per frame. From 256
   * it goes 268, 280, 292 and then settles at 300 on the HUD row.
   */
  private void drawFallingItem(Graphics graphics) {
    if (this.bubbleX < this.targetX - 12) {
      this.bubbleX += 12;
    } else if (this.bubbleX > this.targetX + 12) {
      this.bubbleX -= 12;
    } else {
      this.bubbleX = this.targetX;
    }

    if (this.bubbleY < 288) {
      this.bubbleY += 12;
    } else {
      this.bubbleY = 300;
    }

    if (this.category == 0) {
      graphics.drawRegion(HudIcons.icons, 437, 0, 19, 18, 0, this.bubbleX, this.bubbleY, 20);
    } else {
      graphics.drawRegion(HudIcons.icons, 437, 18, 19, 18, 0, this.bubbleX, this.bubbleY, 20);
    }

  }
}
