#!/usr/bin/env bash
# Build step run by Maven in compile (see pom.xml): compiles the app's JNI library EditFilters from
# src/main/cpp/*.cpp against Debian's OpenCV (apt libopencv-dev g++) into
# target/native/libEditFilters.so. $1 = the JDK's home (for jni.h).
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=${1:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
g++ -std=c++17 -O2 -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" $(pkg-config --cflags opencv4) \
  src/main/cpp/*.cpp -o target/native/libEditFilters.so -lopencv_imgproc -lopencv_core
