/*
 * Type of the CREATOR_V1 factories that each command class exposes to rebuild itself from a data
 * stream.
 */
package app.commands;

import app.history.CommandReader;

public interface CommandCreator extends CommandReader {
}
