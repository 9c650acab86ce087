#!/usr/bin/env bash
# Starts the app under Robolectric, which stands for the Android host: the home screen, the setup
# guide, then the keyboard typing the given text (default "salam dost") into a text field.
set -euo pipefail
cd "$(dirname "$0")"
text="${*:-salam dost}"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dtext="$text"
