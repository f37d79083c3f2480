spark
image: spark.png
size: 8
