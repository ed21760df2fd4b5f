/*
 * Decodes one server message by its command byte and acts on it. The actions are caching effect
 * data, playing effects, notices, weather, placing the mob, shots, follower orders, input dialogs,
 * SMS, URLs and chat bubbles. Each case must read its fields in the order they were written. Any
 * read or handler failure is printed and the rest of the message is dropped, and unknown commands
 * are ignored.
 */
import java.io.DataInputStream;

/** Carries out the commands the server sends. */
public final class MessageHandler {
  public void onMessage(Message message) {
    try {
      DataInputStream in = message.reader();
      switch (message.command) {
        case 3: { // EFFECT: a template (type 1) or an image (type 0) for an effect id
          byte type = in.readByte();
          short id = in.readShort();
          // Read after type and id, which come first in the message.
          byte[] data = Util.readPrefixedBytes(message);
          if (type == 1) {
            AutoEffect.cacheTemplate(id, data);
          } else {
            // Image ids are cut to a byte, while template ids stay shorts.
            AutoEffect.cacheData((byte) id, data);
          }
          break;
        }
        case 4: // EFFECT_PLAY: id, x, y, loops, seconds, direction
          // Java evaluates arguments left to right, so the reads happen in the field order listed
          // above.
          AutoEffect.spawn(in.readShort(), in.readShort(), in.readShort(), in.readByte(), in.readShort(), in.readByte());
          break;
        case 5: { // NOTICE
          String title = in.readUTF();
          String subtitle = in.readUTF();
          // An empty subtitle is passed as null; both strings are read before the int that follows
          // them.
          TouchOverlay.show(title, subtitle.length() == 0 ? null : subtitle, in.readInt());
          break;
        }
        case 6: // WEATHER
          // Added to effects, so the canvas updates and renders it from the next frame.
          Effect.effects.addElement(new SnowEffect(in.readByte(), in.readByte()));
          break;
        case 7: // MOB
          // A new Mob replaces any earlier one, and the screen draws it from the next paint.
          GameScreen.mob = new Mob();
          GameScreen.mob.x = in.readShort();
          GameScreen.mob.y = in.readShort();
          break;
        case 8: // SHOOT at the main player (0) or the mob (1)
          // The target byte comes first and decides how many fields follow: seven for the player,
          // two for the mob.
          if (in.readByte() == 0) {
            HomingProjectile.shootAtPlayer(in.readShort(), in.readShort(), in.readBoolean(), in.readShort(), in.readInt(), in.readInt(), in.readInt(), Player.getMainPlayer());
          } else {
            HomingProjectile.shootAtMob(in.readShort(), in.readShort(), GameScreen.mob);
          }
          break;
        case 9: { // FOLLOW: the main player's follower goes for the mob, again and again when auto
          Player player = Player.getMainPlayer();
          // The target is the mob current at this moment; a later MOB message does not change it.
          player.targetMob = GameScreen.mob;
          player.autoMode = in.readBoolean();
          // A new follower starts at once, replacing any that is already on its way.
          player.continueAuto();
          break;
        }
        case 10: { // INPUT: one field, or two when labelled
          String prompt = in.readUTF();
          String labelA = in.readUTF();
          String labelB = in.readUTF();
          int modeA = in.readInt();
          int modeB = in.readInt();
          MainCanvas canvas = MainCanvas.getInstance();
          // An empty first label selects the single-field dialog with only an OK command;
          // otherwise the dialog has two labelled fields with Close (event 8882) and OK.
          if (labelA.length() == 0) {
            InputDialog dialog = new InputDialog();
            // The dialog itself is the OK command's data, which MainCanvas reads back to collect
            // the text.
            dialog.showMessage(prompt, new GameCommand(Texts.okLabel, canvas, MainCanvas.INPUT_OK, dialog), modeA);
          } else {
            DoubleInputDialog dialog = new DoubleInputDialog();
            dialog.setFieldLabels(labelA, labelB);
            dialog.showMessage(prompt, new GameCommand(Texts.closeLabel, canvas, 8882, null), new GameCommand(Texts.okLabel, canvas, MainCanvas.INPUT_OK, dialog), modeA, modeB);
          }
          break;
        }
        case 11: // SMS
          Util.sendSms(in.readUTF(), in.readShort());
          break;
        case 12: // URL
          Util.openPlatformUrl(in.readUTF());
          break;
        case 118: // CHAT
          // Chat replies show as a bubble over the main player.
          SpeechBubble.showMessage(in.readUTF(), Player.getMainPlayer());
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
