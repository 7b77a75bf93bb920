#!/bin/sh
# Stand-in for the CMS's content-class tool (contentclass.sh in the tools' bin directory): a small
# client of the CMS's content-class REST service (003_cms, resteasy/contentclassservice/*).
# -action export writes the classes named by -contentClassIds (all the CMS's classes when none are
# named, from contentclassids), each with its partners, to -file as one <contentClasses> list.
# It prints 'Exporting Content Class id <id>' per class and 'end export' when done, and
# 'Error occurred' with the reason when the service refuses or cannot be reached.
action=; server=; user=; password=; file=; ids=
while [ $# -gt 0 ]; do
	case "$1" in
		-action) action=$2; shift 2 ;;
		-serverURL) server=$2; shift 2 ;;
		-username) user=$2; shift 2 ;;
		-password) password=$2; shift 2 ;;
		-file) file=$2; shift 2 ;;
		-contentClassIds) shift
			while [ $# -gt 0 ] && [ "${1#-}" = "$1" ]; do ids="$ids $1"; shift; done ;;
		*) echo "Error occurred: unknown option $1"; exit 1 ;;
	esac
done
if [ "$action" != export ] || [ -z "$server" ] || [ -z "$file" ]; then
	echo "Error occurred: usage: contentclass.sh -action export -serverURL <url> -username <u> -password <p> -file <file> [-contentClassIds <id> ...]"
	exit 1
fi
service="$server/resteasy/contentclassservice"

call() {
	curl -sS -f -u "$user:$password" -X POST "$@" 2>&1
}

if [ -z "$ids" ]; then
	if ! ids=$(call "$service/contentclassids"); then
		echo "Error occurred: $ids"
		exit 1
	fi
	ids=$(echo "$ids" | tr -d '[],')
fi
echo "Start export to $file"
echo "<contentClasses>" > "$file.part"
for id in $ids; do
	echo "Exporting Content Class id $id"
	xml=$(call -d "id=$id" -d partner=true "$service/contentclassexport")
	case "$?:$xml" in
		0:"<"*) echo "$xml" | sed 's/<?xml[^>]*?>//' >> "$file.part" ;;
		*) echo "Error occurred exporting content class id $id: $xml"; rm -f "$file.part"; exit 1 ;;
	esac
done
echo "</contentClasses>" >> "$file.part"
mv "$file.part" "$file"
echo "end export"
