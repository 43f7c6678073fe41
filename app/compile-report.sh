#!/usr/bin/env bash
# Counts the source files that the Eclipse compiler built without an error (from target/ecj.log)
# and writes the figure to target/compile-report.txt.
# usage: compile-report.sh <app target dir>
set -euo pipefail
target=$1
total=$(grep -c . "$target/ecj-sources.txt")
failed=$(grep -oE '^[0-9]+\. ERROR in [^ ]+' "$target/ecj.log" | awk '{print $4}' | sort -u | wc -l)
echo "clean=$((total - failed)) failed=$failed total=$total" | tee "$target/compile-report.txt"
