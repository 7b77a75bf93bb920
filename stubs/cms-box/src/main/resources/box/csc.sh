#!/bin/sh
# Stand-in for the CMS's csc.sh command-line tool, installed by the CMS box stand-in (BoxRules):
#   sh csc.sh -action import -serverURL <url> -username <user> -password <password> -file <rule file> [-overwrite]
# imports the rule sets of the file (relative to the current directory) into the CMS database.
exec "${csc.java}" -cp "${csc.classpath}" -Dcsc.db="${csc.db}" -Ddb.user="${db.user}" -Ddb.password="${db.password}" \
    -Dcms.userName="${cms.userName}" -Dcms.password="${cms.password}" com.ericsson.satvqa.stubs.box.Csc "$@"
