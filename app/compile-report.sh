#!/usr/bin/env bash
# Counts the source files that the Eclipse compiler built without an error (from target/ecj.log),
# writes the figure to target/compile-report.txt, and fails (printing the errors) if any file has one.
# usage: compile-report.sh <app target dir>
set -euo pipefail
target=$1
total=$(grep -c . "$target/ecj-sources.txt")
failed=$({ grep -oE '^[0-9]+\. ERROR in [^ ]+' "$target/ecj.log" || true; } | awk '{print $4}' | sort -u | wc -l)
echo "clean=$((total - failed)) failed=$failed total=$total" | tee "$target/compile-report.txt"
if [ "$failed" -gt 0 ]; then
    head -100 "$target/ecj.log"
    exit 1
fi
