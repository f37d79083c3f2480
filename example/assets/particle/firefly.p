firefly
image: spark.png
size: 16
