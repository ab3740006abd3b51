/* Stand-in for the Open Measurement script that the display.io SDK ships: it measures nothing. */
