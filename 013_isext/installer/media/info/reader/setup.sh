#!/bin/sh
# Stand-in for the document reader's own installer on the medium: it only says that it ran.
echo document reader set up
