package app.privacy.manager.consent

/** A host of the consent preference pages. */
interface PreferenceHost
