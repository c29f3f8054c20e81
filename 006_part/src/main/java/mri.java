/**
*
*  This class is for message texts displayed by the file11 classes (netio11).
*
**/

public class mri {
	//  Error messages: the host's RECEIVE_ERROR_MSG number (and the local ones) selects one
	static final String strErrorTitle	= "File Transfer";
	/**
	 * Indexes 0 to 4. netio11 uses 2 for a failed mkdir, 3 for an unwritable file and 4 for an
	 * unreadable one.
	 */
	static final String strError[] = {
		"The request failed.",
		"The folder is not found.",
		"The folder cannot be made.",
		"The file cannot be written.",
		"The file cannot be read."
	};
	static final String strMkdirHint	= "Type the new folder after the current folder.";

	//  Overwrite question
	static final String strAskTitle	= "Confirm";
	/**
	 * Shown after the file name in the overwrite box.
	 */
	static final String strAskExists	= "already exists. Overwrite it?";
}
