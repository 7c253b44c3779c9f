/*
 * Extends UndoHistory so that the history built over the given command context knows six edit
 * command classes. The constructor registers each class with its own integer, from 0 to 5, after
 * passing the context to the base class.
 */
package app.core2;

import app.commands.ClearCommand;
import app.commands.CommandContext;
import app.commands.EliminatePencilMarksCommand;
import app.commands.RemoveValueCommand;
import app.commands.SetCellCommand;
import app.commands.SetPencilMarksCommand;
import app.commands.SetValueCommand;
import app.history.UndoHistory;

public class ModelRegistry extends UndoHistory {
	
	public ModelRegistry(CommandContext context) {
		super(context);
		
		registerCommand(EliminatePencilMarksCommand.class, 0);
		registerCommand(ClearCommand.class, 1);
		registerCommand(SetValueCommand.class, 2);
		registerCommand(RemoveValueCommand.class, 3);
		registerCommand(SetPencilMarksCommand.class, 4);
		registerCommand(SetCellCommand.class, 5);
	}
}
