#!/bin/sh
# Stand-in for the CMS box's packaging script: dotar.sh <xml folder> <media folder> <tar folder>
# packs the ADI.XML of the xml folder and every file of the media folder into
# <tar folder>/ADI.XML.tar, the package tc_LoadGenerator then drops into the ingest folder.
mkdir -p "$3" && tar -cf "$3/ADI.XML.tar" -C "$1" ADI.XML -C "$2" .
