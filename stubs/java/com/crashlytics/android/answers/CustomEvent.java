// Stand-in for Answers' CustomEvent (the service is shut down and not served).
package com.crashlytics.android.answers;

public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
