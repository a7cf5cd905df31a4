/*
 * Builds the message from the exit code, adding details on a second line when they are non-null.
 */
package com.misavo.converter.exception

class UnhappyExitCodeException(exitCode: Int, details: String?) :
    Exception("Exit code: $exitCode${if (details != null) "\n$details" else ""}")
