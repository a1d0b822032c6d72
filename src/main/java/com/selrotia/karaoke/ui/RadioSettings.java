/*
 * Lets the user pick a default volume from five fixed values. The constructor reads the stored
 * volume option, falls back to 80, and preselects the matching entry. On Set, the chosen label is
 * written back as the same option and the previous screen is shown again.
 */
package com.selrotia.karaoke.ui;

import com.selrotia.karaoke.Constants;
import com.selrotia.karaoke.Log;
import com.selrotia.util.Contents;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class RadioSettings extends CommonForm {

    private Command saveCommand = new Command("Set", Command.OK, 0);

    private Contents contents;
    private ChoiceGroup volumeChoice;

    /**
     * Used when no volume option is stored, so a first run shows 80 selected.
     */
    private String volumeText = "80";
    private int volume;

    public RadioSettings(Display display, Displayable previous, Contents contents) {
        super(display, previous);
        Log.write("Radio Settings creating..");

        this.setTitle("Radio Settings");

        this.contents = contents;

        if (Contents.hasOption(Constants.CFG_VOLUME)) {
            volumeText = Contents.getOption(Constants.CFG_VOLUME);
        }

        volume = Integer.parseInt(volumeText);
        volumeChoice = new ChoiceGroup("Default Volume:", Choice.EXCLUSIVE,
                new String[]{"20", "40", "60", "80", "100"}, new Image[]{null, null, null, null, null});

        // Maps the stored number to its list index. Any value outside the five labels, such as 50,
        // falls to index 3, the same 80 as the default.
        switch (volume) {
            case 20:
                volumeChoice.setSelectedIndex(0, true);
                break;
            case 40:
                volumeChoice.setSelectedIndex(1, true);
                break;
            case 60:
                volumeChoice.setSelectedIndex(2, true);
                break;
            case 80:
                volumeChoice.setSelectedIndex(3, true);
                break;
            case 100:
                volumeChoice.setSelectedIndex(4, true);
                break;
            default:
                volumeChoice.setSelectedIndex(3, true);
                break;
        }

        append(volumeChoice);

        addCommand(saveCommand);
    }


    public void commandAction(Command command, Displayable displayable) {
        super.commandAction(command, displayable);
        if (command == saveCommand) {

            // Saves the label text itself, such as "60", so the next constructor's parseInt reads
            // it back as a number.
            Contents.putOption(Constants.CFG_VOLUME, volumeChoice.getString(volumeChoice.getSelectedIndex()));

            // Without a previous screen, this form stays shown after saving.
            if (previous != null) {
                display.setCurrent(previous);
            }

        }
    }
}
