#!/usr/bin/env bash
# Builds the library and runs the tests under Xvfb. Debian's chromedriver serves meanwhile as the
# remote hub of CI_CHROME on port 4444. Extra arguments go to Maven, e.g. -Dtest=ExampleTest.
cd "$(dirname "$0")" || exit 1
exec xvfb-run -a -s "-screen 0 2560x1440x24" bash -c '
chromedriver --port=4444 --url-base=/wd/hub > /dev/null 2>&1 &
hub=$!
mvn -B test "$@"
rc=$?
kill $hub
exit $rc' run-tests "$@"
